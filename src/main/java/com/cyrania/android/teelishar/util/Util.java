package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * App helpers: version, storage folders, APK install, visitor chat id, JSON lists, image URLs.
 */
public class Util {
    /**
     * Root of everything the app stores; DownloadService writes under the same folder.
     */
    private static final String ROOT_DIR = "teelishar_files";

    public static int getVersionCode(Context context) {
        try {
            // 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    public static String getRootStoreFilePath() {
        // Only builds the path; the folder is not created here.
        return new File(Environment.getExternalStorageDirectory(), ROOT_DIR).getAbsolutePath();
    }

    /**
     * @param relative path under the root, e.g. "apk/1.7_107.apk"
     */
    public static File getStoreFile(String relative) {
        // Neither the file nor its parent folders are created.
        return new File(getRootStoreFilePath(), relative);
    }

    /**
     * The image folder (DownloadService's default target) or a path under it; null gives the folder.
     */
    public static File getStoreFileImagesFile(String relative) {
        File dir = getStoreFile("image_files");
        return relative == null ? dir : new File(dir, relative);
    }

    /**
     * Opens the system installer for the APK. From Android N on the file is handed over through the
     * app's FileProvider (authority "<package>.fileprovider").
     */
    public static void startInstall(String apkPath, Context context) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required when context is not an activity, for example a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Throws ActivityNotFoundException if no app handles the intent.
        context.startActivity(intent);
    }

    /**
     * Chat account of a visitor: the device's JPush registration id, which stays the same for the
     * installation (TeelisharApp asks for it at start-up).
     */
    public static String findClientId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * Parses a JSON array; null for bad or empty JSON.
     */
    public static <T> List<T> getJsonList(String json, Class<T> cls) {
        try {
            // For example, getJsonList("[1,2]", Integer.class) gives [1, 2].
            return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Protocol-relative URLs ("//host/a.png") get an explicit http scheme so the image loader can
     * fetch them; other values are returned as they are.
     */
    public static String getUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
