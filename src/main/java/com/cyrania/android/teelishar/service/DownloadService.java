/*
 * Runs batch downloads for a caller that binds through LocalBinder, hands over the entity set with
 * setDatas and then starts the service. onStartCommand does nothing until that set is non-empty.
 * Each start queues one task per entity, keyed by download url, and records the url's target name,
 * directory and entity in three concurrent maps. The listener from createLis reads these maps from
 * its callbacks. The completion and failure callbacks compare the finished-url set with allTask to
 * decide when endBatch resets state, drops the foreground notification and stops the service.
 */
package com.cyrania.android.teelishar.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.util.NotificationHelper;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Downloads the set handed over by setDatas into shared storage, renames each file to its entity
 * name and broadcasts when every queued url has completed; a url that failed no longer counts.
 */
public class DownloadService extends Service {
    public static final String TAG = "DownloadService";
    /**
     * Id of the foreground notification; onCreate and onStartCommand both post under it, so the
     * second call replaces the first notification instead of adding one.
     */
    public static final int NOTI_TAG = 0x1111;
    private LocalBinder localBinder = new LocalBinder();
    /**
     * Download url to the name its file is renamed to; its size is also the number of urls the
     * batch still expects, since error removes failed urls.
     */
    private Map<String, String> allTask = new ConcurrentHashMap<>();
    /**
     * Urls whose download completed; being a set, a url seen twice counts once in the size
     * comparison against allTask.
     */
    private Set<String> hasFinshed = new ConcurrentSkipListSet<>();
    /**
     * Download url to the directory chosen by the start that queued it; endBatch does not clear
     * it, so a later start overwrites entries for the same url.
     */
    private Map<String, String> fileMap = new ConcurrentHashMap<>();
    /**
     * Download url to its entity, read when the batch ends to put the entity's fileId in the
     * finish broadcast.
     */
    private Map<String, FileEntity> fileEntityMap = new ConcurrentHashMap<>();

    private String mStorePath;
    /**
     * Holds the caller's set itself, not a copy, so the clear in endBatch also empties the
     * collection the caller passed in.
     */
    private Set<FileEntity> mFileList;

    /**
     * Must be called before the service is started; with no set, or an empty one, onStartCommand
     * returns START_NOT_STICKY without queuing anything.
     */
    public void setDatas(Set<FileEntity> fileList) {
        this.mFileList = fileList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, the service must run in the foreground to keep working in the
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification =
                    NotificationHelper.get(getApplicationContext())
                            .createNotification(getApplicationContext())
                            .setOnlyAlertOnce(true)
                            .setAutoCancel(true)
                            .build();
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.notification_item);
            startForeground(NOTI_TAG, notification);
        }

        // All downloads go under a teelishar_files folder in external storage, created here if
        // absent.
        File root = Environment.getExternalStorageDirectory();
        File appRoot = new File(root, "teelishar_files");
        if (!appRoot.exists()) {
            appRoot.mkdirs();
        }

        mStorePath = appRoot.getAbsolutePath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification =
                    NotificationHelper.get(getApplicationContext())
                            .createNotification(getApplicationContext())
                            .setOnlyAlertOnce(true)
                            .setAutoCancel(true)
                            .build();
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.notification_item);
            startForeground(NOTI_TAG, notification);
        }

        if (mFileList == null || mFileList.isEmpty()) {
            return Service.START_NOT_STICKY;
        }
        // 是否apk更改路径
        boolean isApk = intent.getBooleanExtra("apk", false);

        String path = intent.getStringExtra("path");
        if (isApk) {
            path = mStorePath + "/apk";
        } else {
            if (TextUtils.isEmpty(path)) {
                path = mStorePath + "/image_files";
            }
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileDownloadListener listener = createLis();
        FileDownloadQueueSet downLoadQueueSet = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        // Each task is tagged with its url so the listener can find the name, directory and entity
        // through task.getTag(); two entities with the same url share one map entry, the one
        // iterated last winning.
        for (FileEntity fileEntity : mFileList) {
            BaseDownloadTask task = FileDownloader.getImpl()
                    .create(fileEntity.downloadUrl)
                    .setTag(fileEntity.downloadUrl);
            tasks.add(task);
            allTask.put(fileEntity.downloadUrl, fileEntity.fileName);
            fileMap.put(fileEntity.downloadUrl, path);
            fileEntityMap.put(fileEntity.downloadUrl, fileEntity);
        }
        // 配置队列下载
        downLoadQueueSet.disableCallbackProgressTimes(); // 不想每次回调 FileDownloadListener#progress
        // 自动重试次数为1次
        downLoadQueueSet.setAutoRetryTimes(1);

        // Tasks run one after another, and the library saves each under its own derived name in
        // path; completed renames it afterwards.
        downLoadQueueSet.downloadSequentially(tasks);
        downLoadQueueSet.setDirectory(path);
        downLoadQueueSet.start();
        // START_STICKY asks the system to recreate the service if it is killed while a batch may
        // still be running.
        return Service.START_STICKY;
    }

    /**
     * Resets the per-batch counters and the caller's set, removes the notification and stops the
     * service; fileMap and fileEntityMap keep their entries.
     */
    private void endBatch() {
        hasFinshed.clear();
        allTask.clear();
        if (mFileList != null) {
            mFileList.clear();
        }
        stopForeground(true);
        stopSelf();
    }

    private FileDownloadListener createLis() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                     int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes,
                                 int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // The url is marked finished before the rename so that the count check at the end
                // includes this task.
                final String url = (String) task.getTag();
                String newName = allTask.get(url);
                String path = fileMap.get(url);

                hasFinshed.add(url);
                // The saved file is renamed to the entity name. If path plus name resolves outside
                // the directory, for example the name "../x.jpg", only the last segment "x.jpg" is
                // used; if even that falls outside, the file keeps its saved name.
                File file = new File(path + "/" + task.getFilename());
                File newFile = new File(path + "/" + newName);
                if (!isInsideDir(path, newFile)) {
                    newFile = new File(path, new File(String.valueOf(newName)).getName());
                    if (!isInsideDir(path, newFile)) {
                        newFile = file;
                    }
                }
                // When the saved file is missing the rename is skipped, but the scan broadcast
                // below still names newFile.
                if (file.exists()) {
                    file.renameTo(newFile);
                }
                Log.d(TAG, "completed: file" + file.getAbsolutePath());
                // 通知系统扫描文件,刷新相册
                Uri data = Uri.fromFile(newFile);
                Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanner.setData(data);
                sendBroadcast(scanner);
                Log.d(TAG, "completed: " + newName);
                // An apk download also announces its final absolute path locally, so an install
                // step can pick it up.
                if (!TextUtils.isEmpty(newName) && newName.contains(".apk")) {
                    Intent intent = new Intent("download_succ");
                    intent.putExtra("url", newFile.getAbsolutePath());
                    LocalBroadcastManager.getInstance(TeelisharApp.get()).sendBroadcast(intent);
                }

                // Done when every distinct url finished; a url that failed after its retry was
                // taken out of allTask by error().
                if (hasFinshed.size() == allTask.size()) {
                    // The toast and broadcast are posted to the UI thread and carry the fileId of
                    // the entity whose completion ended the batch; the lookup still resolves after
                    // endBatch because fileEntityMap is not cleared there.
                    TeelisharApp.getTeelisharApp().runOnUiThread(() -> {
                        Intent intent = new Intent("download_finsh");
                        intent.putExtra("download_id",
                                fileEntityMap.get(url).fileId);
                        LocalBroadcastManager.getInstance(TeelisharApp.get()).sendBroadcast(intent);
                        ToastUtils.showToast(getApplicationContext(), "全部下载完成！");
                    });
                    endBatch();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A url that failed after its retry leaves the batch, so the batch still ends:
                // after the others complete, or here when no other url is outstanding.
                allTask.remove(task.getTag());
                // Example: three urls, two already completed and the third fails; allTask drops to
                // two, which equals the finished count, so the batch ends here.
                if (hasFinshed.size() == allTask.size()) {
                    endBatch();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a sibling folder from matching, for example "/x/files2/a" against base "/x/files/". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Callers reach the running instance through LocalBinder.getService in order to call
        // setDatas.
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only the foreground notification is removed here; the service keeps running until
        // endBatch calls stopSelf.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
