// Stand-in for the project's WeChat Cordova plugin helper org.apache.cordova.wechat.Util (not served): only the members this project calls.
package org.apache.cordova.wechat;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }

    /**
     * Downloads the url into the app's cache folder, once per url; null when the download fails.
     */
    public static File downloadAndCacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "wechat");
        dir.mkdirs();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(readBytes(in));
            } finally {
                out.close();
            }
            return tmp.renameTo(file) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
