// Stand-in for the Facebook SDK: shared content, kept as the extras of the share Intent.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    final Bundle extras = new Bundle();

    public Bundle getExtras() {
        return extras;
    }
}
