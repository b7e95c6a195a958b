// Stand-in for the project's org.apache.cordova.camera.CameraLauncher (not served; cordova-plugin-camera has other members): only the members this project calls.
package org.apache.cordova.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.Gson;

import mt.mtcommon.JsonMessage;
import mt.mtcommon.MtService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PermissionHelper;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery (source 0, ACTION_GET_CONTENT) or takes a photo (source 1,
 * ACTION_IMAGE_CAPTURE into cache/camera/, shared through this package's FileProvider, authority
 * "&lt;package&gt;.camera.provider") and answers the callback with the image as base64 JPEG
 * (JsonMessage items). Options: quality (default 50), targetWidth/targetHeight (the image is scaled down
 * by powers of two while it stays at least that large). The activity is started and the camera
 * permission asked for on behalf of MtService, which hands the results back here.
 */
public class CameraLauncher {
    private static final int PICK_REQUEST = 0x21;
    private static final int CAMERA_REQUEST = 0x22;
    private static final int PERMISSION_REQUEST = 0x23;

    private static CameraLauncher instance;

    private final Context context;
    private JSONObject options;
    private CallbackContext callbackContext;
    private File photoFile;

    private CameraLauncher(Context context) {
        this.context = context;
    }

    public static synchronized CameraLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new CameraLauncher(context.getApplicationContext());
        }
        return instance;
    }

    public void getLocalImgData(int source, JSONObject options, CallbackContext callbackContext) {
        this.options = options != null ? options : new JSONObject();
        this.callbackContext = callbackContext;
        if (source == 1) {
            if (PermissionHelper.hasPermission(MtService.mtService, Manifest.permission.CAMERA)) {
                takePicture();
            } else {
                PermissionHelper.requestPermissions(MtService.mtService, PERMISSION_REQUEST,
                        new String[]{Manifest.permission.CAMERA});
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            start(intent, PICK_REQUEST);
        }
    }

    public void onCameraPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                reply(0, "没有相机权限", null);
                return;
            }
        }
        takePicture();
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if ((requestCode != PICK_REQUEST && requestCode != CAMERA_REQUEST) || callbackContext == null) {
            return;
        }
        final File photo = requestCode == CAMERA_REQUEST ? photoFile : null;
        if (resultCode != Activity.RESULT_OK || (photo == null && (intent == null || intent.getData() == null))) {
            if (photo != null) {
                photo.delete();
            }
            reply(0, "取消选择图片", null);
            return;
        }
        MtService.mtService.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    reply(1, "操作成功", encode(photo != null ? Uri.fromFile(photo) : intent.getData()));
                } catch (Exception e) {
                    reply(0, "读取图片失败", null);
                } finally {
                    if (photo != null) {
                        photo.delete();
                    }
                }
            }
        });
    }

    private void takePicture() {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".camera.provider", photoFile);
        } catch (IllegalArgumentException e) {
            reply(0, "无法打开相机", null);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, CAMERA_REQUEST);
    }

    private void start(Intent intent, int requestCode) {
        try {
            MtService.mtService.cordova.startActivityForResult(MtService.mtService, intent, requestCode);
        } catch (RuntimeException e) {
            reply(0, "无法打开相册或相机", null);
        }
    }

    private String encode(Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int targetWidth = options.optInt("targetWidth", 0);
        int targetHeight = options.optInt("targetHeight", 0);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (targetWidth > 0 && targetHeight > 0
                && bounds.outWidth / (decode.inSampleSize * 2) >= targetWidth
                && bounds.outHeight / (decode.inSampleSize * 2) >= targetHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options.optInt("quality", 50), out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void reply(int status, String msg, String data) {
        String json = new Gson().toJson(new JsonMessage<>(status, msg, null, data, null, 1, 1, 1));
        if (status == 1) {
            callbackContext.success(json);
        } else {
            callbackContext.error(json);
        }
    }
}
