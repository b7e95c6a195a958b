package net.fw315.sdk.hycontrol.config;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * The SDK's folder on external storage (Constants.IMAGE_PATH), ending in a separator so that
     * callers can append a file or folder name.
     */
    public static String getAppDir() {
        // IMAGE_PATH is appended as it is, so it must bring its own leading separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.IMAGE_PATH + File.separator;
    }

    /**
     * Decodes the base64 data (without any "data:...;base64," header) into the file, creating its
     * folder if needed.
     */
    public static File Base64ToFile(String base64, String filePath) throws IOException {
        // Data that is not valid base64 throws IllegalArgumentException before any file is
        // touched.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        // An existing file at filePath is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            // Closed even when write throws; the exception still reaches the caller.
            out.close();
        }
        return file;
    }
}
