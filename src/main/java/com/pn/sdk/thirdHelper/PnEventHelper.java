package com.pn.sdk.thirdHelper;

import com.pn.sdk.utils.PnSP;

/**
 * Remembers (in PnSP) which once-only events have been reported.
 */
public class PnEventHelper {
    private static PnEventHelper instance = null;

    public static PnEventHelper getInstance() {
        if (instance == null) {
            instance = new PnEventHelper();
        }
        return instance;
    }

    /**
     * False the first time an event is asked about (and it is recorded), true after.
     */
    public boolean trackedEvent(String evtName) {
        String key = "event_" + evtName;
        boolean tracked = (Boolean) PnSP.get(key, false);
        if (!tracked) {
            PnSP.put(key, true);
        }
        return tracked;
    }
}
