// Stand-in for the project's org.apache.cordova.media.AudioHandler (not served; cordova-plugin-media has other members): only the members this project calls.
package org.apache.cordova.media;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import mt.mtcommon.MtService;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.PermissionHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message at a time with MediaRecorder (AAC in .m4a) into the folder given to
 * startRecord, which answers the page when recording has started. stopRecordingAudio(id, true) ends it and sends the file path to the page
 * (MtService.sendResult); stopRecordingAudio(id, false) ends it without sending and deletes the file.
 * The record-audio permission is asked for on behalf of MtService, which hands the result back here.
 */
public class AudioHandler {
    private static final int PERMISSION_REQUEST = 0x31;

    private static AudioHandler instance;

    private MediaRecorder recorder;
    private String recordFile;
    private String pendingDir;
    private CordovaResourceApi pendingResourceApi;

    public static synchronized AudioHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new AudioHandler();
        }
        return instance;
    }

    public synchronized void startRecord(String dir, CordovaResourceApi resourceApi) {
        if (!PermissionHelper.hasPermission(MtService.mtService, Manifest.permission.RECORD_AUDIO)) {
            pendingDir = dir;
            pendingResourceApi = resourceApi;
            PermissionHelper.requestPermissions(MtService.mtService, PERMISSION_REQUEST,
                    new String[]{Manifest.permission.RECORD_AUDIO});
            return;
        }
        stopRecordingAudio(null, false);
        new File(dir).mkdirs();
        recordFile = resourceApi.remapPath(new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile);
            recorder.prepare();
            recorder.start();
            MtService.sendResult(1, "开始录音", null);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            new File(recordFile).delete();
            MtService.sendResult(0, "录音失败", null);
        }
    }

    /**
     * Ends the recording; stop=true sends the file to the page, stop=false discards it.
     */
    public synchronized void stopRecordingAudio(String id, boolean stop) {
        if (recorder == null) {
            return;
        }
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no audio to write
            recorded = false;
        }
        release();
        if (stop && recorded) {
            MtService.sendResult(1, "录音成功", recordFile);
        } else {
            new File(recordFile).delete();
            if (stop) {
                MtService.sendResult(0, "录音失败", null);
            }
        }
    }

    public void onAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || pendingDir == null) {
            return;
        }
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                pendingDir = null;
                MtService.sendResult(0, "没有录音权限", null);
                return;
            }
        }
        String dir = pendingDir;
        pendingDir = null;
        startRecord(dir, pendingResourceApi);
    }

    /**
     * Gets every message posted to the plugins. In cordova-plugin-media only playback reacts to them
     * (phone calls pause it); this handler only records, so none concerns it.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * The page is gone: the recording is dropped.
     */
    public void onDestroy() {
        stopRecordingAudio(null, false);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
