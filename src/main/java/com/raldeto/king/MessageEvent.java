/*
 * Immutable pair of an event kind and a text message.
 */
package com.raldeto.king;

/**
 * Posted on EventBus by CommonUtil.dispEvent, handled by MainActivity.onMessageEvent.
 */
public class MessageEvent {
    /**
     * SHOW_TIPS carries DownloadMgr's failure text. DownloadMgr posts the other kinds through
     * CommonUtil's one-argument dispEvent, which sends an empty message.
     */
    public enum EventType {
        START_MUST_RES_DOWNLOAD,
        MUST_RES_DOWNLOAD_FINISH,
        UPDATE_DOWNLOAD_PROGRESS,
        SHOW_TIPS
    }

    private final EventType eventType;
    private final String eventMsg;

    public MessageEvent(EventType eventType, String eventMsg) {
        this.eventType = eventType;
        this.eventMsg = eventMsg;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
