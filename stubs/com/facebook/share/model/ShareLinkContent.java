// Stand-in for the Facebook SDK: a link to share with a quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setQuote(String quote) {
            content.extras.putString("quote", quote);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.extras.putParcelable("contentUrl", url);
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
