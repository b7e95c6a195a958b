package net.fw315.sdk.hycontrol.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Shares files through the system share sheet: one file with ACTION_SEND, several with
 * ACTION_SEND_MULTIPLE, in a chooser with the given title.
 */
public class Share2 {
    private final Activity activity;
    private final String contentType;
    private final ArrayList<Uri> shareFileUris;
    private final String title;
    private final int requestCode;

    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        shareFileUris = builder.shareFileUris;
        title = builder.title;
        requestCode = builder.requestCode;
    }

    /**
     * Starts the chooser; with a request code set the result comes back to the activity's
     * onActivityResult.
     */
    public void shareBySystem() {
        Intent share;
        if (shareFileUris.size() > 1) {
            share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFileUris);
        } else {
            share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, shareFileUris.get(0));
        }
        share.setType(contentType);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A negative request code starts the chooser without asking for a result.
        activity.startActivityForResult(Intent.createChooser(share, title), requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private ArrayList<Uri> shareFileUris;
        private String title;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * A ShareContentType value.
         */
        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(ArrayList<Uri> shareFileUris) {
            this.shareFileUris = shareFileUris;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
