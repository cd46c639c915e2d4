// Stand-in for the Facebook SDK: photos to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharePhotoContent extends ShareContent {
    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        /**
         * A null photo throws here; the Facebook SDK skips it.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.bitmap);
            return this;
        }

        public SharePhotoContent build() {
            SharePhotoContent content = new SharePhotoContent();
            content.extras.putParcelableArrayList("photos", photos);
            return content;
        }
    }
}
