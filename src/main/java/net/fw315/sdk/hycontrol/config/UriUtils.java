package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UriUtils {
    /**
     * Content uris for image files that other apps may read: each file is added to the media
     * store (a file:// uri may not leave the app from Android 7 on). A file the media store
     * does not take keeps its file uri.
     */
    public static ArrayList<Uri> file2Uri(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            String uri = null;
            try {
                uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                Logger.e("file2Uri", e.getMessage());
            }
            uris.add(uri != null ? Uri.parse(uri) : Uri.fromFile(file));
        }
        return uris;
    }
}
