package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UriUtils {
    /**
     * content:// uris that other apps may read (a file:// uri may not leave the app from
     * Android 7 on), served by the app's FileProvider, authority "<package>.fileprovider"; its
     * paths include the SDK's folder (FileUtils.getAppDir()).
     */
    public static ArrayList<Uri> file2Uri(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // paths. An empty list gives an empty result.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        return uris;
    }
}
