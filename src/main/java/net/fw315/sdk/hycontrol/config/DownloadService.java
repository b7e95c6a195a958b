/*
 * Downloads a list of URLs into a folder, one file per URL, and reports through
 * DownloadStateListener. startDownload creates the folder, resets this instance's file list and
 * counter, and queues one task per URL on the static single-thread pool. Each task streams the
 * response into a file named by createFilePath, adds the file to fileList and counts it in
 * statDownloadNum, which calls onFinish once the count reaches the number of URLs. Any failure
 * calls onFailed and is not counted.
 */
package net.fw315.sdk.hycontrol.config;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * All instances share one single-thread pool, so downloads run one at a time across instances;
 * each instance keeps its own file list.
 */
public class DownloadService {
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final String CACHE_FILENAME_PREFIX = "img_";
    List<File> fileList = new ArrayList<>();
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);
    private static String TAG = "DownloadService";
    /**
     * The static lock makes the increment, the comparison with listURL.size() and the onFinish
     * call happen as one step.
     */
    private static Object lock = new Object();
    DownloadStateListener listener;
    private List<String> listURL;
    private int size = 0;
    private String downloadPath;


    public DownloadService(String downloadPath, List<String> listURL, DownloadStateListener listener) {
        this.downloadPath = downloadPath;
        this.listURL = listURL;
        this.listener = listener;
    }

    /**
     * Builds cacheDir/img_ plus the URL-encoded name with '*' removed, e.g. "a b*.png" gives
     * "img_a+b.png"; it returns null only if UTF-8 is reported unsupported.
     */
    public static String createFilePath(File cacheDir, String url) {
        try {

            return cacheDir.getAbsolutePath() + File.separator
                    + CACHE_FILENAME_PREFIX
                    + URLEncoder.encode(url.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "createFilePath - " + e);
        }

        return null;
    }

    public void startDownload() {
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Resetting here lets one instance be reused for another round over the listURL given in
        // the constructor.
        fileList.clear();
        size = 0;
        if (listURL != null && listURL.size() != 0) {
            for (final String url : listURL) {
                try {
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadBitmap(url);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "thread pool rejected error");
                    // A rejected submit reports failure for that URL, but the loop still queues
                    // the remaining ones.
                    listener.onFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed();
                }
            }
        }
    }

    /**
     * Adds a downloaded file to the list; downloadBitmap calls it directly, on the download thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            File f = (File) msg.obj;
            fileList.add(f);
        }

    };

    private File downloadBitmap(String urlString) {
        // The local name is the last '/' segment of the URL, so two URLs that end in the same
        // segment write to the same file.
        final String[] split = urlString.split("/");
        String fileName = split[split.length - 1];
        File file = new File(createFilePath(new File(downloadPath), fileName));
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);

            out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);

            int b;
            // Copies one byte per read; the buffered streams keep each single-byte call from
            // reaching the socket or the disk directly.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            Message msg = new Message();
            msg.obj = file;
            // Added here, before statDownloadNum counts it, so onFinish sees every file.
            handler.handleMessage(msg);
            statDownloadNum(fileList);
            return file;

        } catch (final IOException e) {
            Logger.e(TAG, "图片下载  " + urlString + " 失败");
            // A failed download is not counted, so size never reaches listURL.size() and onFinish
            // is not called for that round.
            listener.onFailed();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                Logger.e(TAG, "Error in downloadBitmap - " + e);
            }
        }
        return null;

    }

    private void statDownloadNum(List<File> files) {
        synchronized (lock) {
            size++;
            if (size == listURL.size()) {
                Logger.d(TAG, "download finished total " + size);
                listener.onFinish(files);
            }
        }
    }

    public interface DownloadStateListener {
        void onFinish(List<File> files);

        void onFailed();
    }
}
