/*
 * Shows a full-screen share popup and sends the chosen content to WeChat through its Open SDK.
 * showPopupWindow wires two buttons to share, with scene 0 (chat session) or scene 1 (timeline)
 * and type 7. share fills the request's transaction and scene on the calling thread, then hands
 * message building and sendReq to a one-off background thread. buildSharingMessage picks a media
 * object by type and adds a thumbnail. Image bytes come from getFileInputStream, which accepts web
 * URLs, base64 data URIs, external storage paths, absolute paths or asset names. getBitmap then
 * decodes the bytes and may shrink and recompress the result.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.PackageInstallUtils;
import net.fw315.sdk.hycontrol.config.ToastUtil;

import org.apache.cordova.wechat.Util;
import org.apache.cordova.wechat.WeChat;
import org.json.JSONException;

/**
 * 自定义分享弹出框
 */
public class PopupWindowUtils {
    /**
     * Log tag passed to every Logger.d call in this class; the Logger.e call in share does not use
     * it.
     */
    public static final String TAG = "WeChat";

    /**
     * Inflates share_pop into a focusable PopupWindow sized MATCH_PARENT and shows it at the
     * bottom of the window that holds parent. Both the cancel view and its text dismiss the popup.
     * The session button shares without checking for the client first. The timeline button checks
     * isWeixinAvilible first; when that is false it shows a toast and leaves the popup open.
     */
    public static void showPopupWindow(final Context context, View parent , final String imgUrl, final  String url, final  String title, final  String content) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View  contentView = inflater.inflate(R.layout.share_pop, null);
        // The last argument true makes the popup focusable, so it receives input ahead of the
        // activity until it is dismissed.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setContentView(contentView);
        pop.setTouchable(true);// 设置popupwindow可点击
        pop.setOutsideTouchable(true);
        View cancelBtn = contentView.findViewById(R.id.v_cancel);
        TextView cancelText = contentView.findViewById(R.id.tv);
        ImageButton wechatsesion = contentView.findViewById(R.id.wechatsesion);
        ImageButton wechattimeline = contentView.findViewById(R.id.wechattimeline);
        cancelBtn.setOnClickListener(v -> pop.dismiss());
        cancelText.setOnClickListener(v -> pop.dismiss());
        wechatsesion.setOnClickListener(v -> {
            // Type 7 matches no case in buildSharingMessage, so it falls to the default web-page
            // branch, with url as the link and imgUrl as the thumbnail source.
            share(context, 0, title, url, imgUrl, content, 7);
            pop.dismiss();
        });
        wechattimeline.setOnClickListener(v -> {
            // Only the timeline path checks for the client here. The session path relies on the
            // isWXAppInstalled check inside share, which returns silently without a toast.
            if(!PackageInstallUtils.isWeixinAvilible(context)){
                ToastUtil.showShort("请您先安装微信客户端");
            }else {
                share(context, 1, title, url, imgUrl, content, 7);
                pop.dismiss();
            }
        });
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge. parent is only used
        // to find the window to attach to.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Share specified content to selected contact.
     *
     * @param context Execution context in current activity.
     * @param scene   Selected contact.
     */
    public static boolean share(final Context context, int scene, final String title, final String url, final String img, final String content, final int type) {
        // Returns true on every path. When the client is not installed, it returns before building
        // or sending anything.
        final IWXAPI wxApi = WeChat.getWxAPI(context);
        if (!wxApi.isWXAppInstalled()) {
            return true;
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        // Scene 0 is session, 1 is timeline and 2 is favorites. Any other value, such as 5, also
        // goes to timeline, the same as 1.
        switch (scene) {
            case 0:
                req.scene =  SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene =  SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene =  SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                req.scene =  SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        // Building the message may download files, so it runs on another thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // If building throws JSONException, the error is logged and sendReq still runs, with
        // req.message never assigned by this task.
        executor.execute(() -> {
            try {
                req.message = buildSharingMessage(context, url, img, title, content, type);
            } catch (JSONException e) {
                Logger.e("Failed to build sharing message.", e.getMessage());
            }
            wxApi.sendReq(req);
        });
        // A new executor is made on each call. shutdown lets the already queued task finish and
        // then lets the thread end, so no thread outlives the share.
        executor.shutdown();
        return true;
    }

    /**
     * The transaction id is the current time in milliseconds as a decimal string, so two requests
     * made in the same millisecond get equal ids.
     */
    private static String buildTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Type 8 builds a text message from title alone, using title as the description and adding no
     * thumbnail. Every other type sets title and content, adds a thumbnail from img when one
     * decodes, then chooses a media object by type. Only types 2 (emoji) and 4 (image) read data
     * here; the other types just store url or empty fields. Each branch assigns mediaObject, so it
     * is set for every type.
     */
    private static WXMediaMessage buildSharingMessage(final Context context, final String url, final String img, final String title, final String content, int type) throws JSONException {
        final WXMediaMessage msg = new WXMediaMessage();
        WXMediaMessage.IMediaObject mediaObject = null;
        if (type == 8) { // Text.
            WXTextObject textObject = new WXTextObject();
            textObject.text = title;
            mediaObject = textObject;
            msg.description = textObject.text;
        } else {
            msg.title = title;
            msg.description = content;
            // setting up thumbnail.
            final Bitmap bitmap = getThumbnail(context, img);
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
                // The thumbnail is recycled right after setThumbImage; nothing later in this
                // method uses that Bitmap again.
                bitmap.recycle();
            }

            switch (type) {
                case 1: { // App extended.
                    WXAppExtendObject appExtendObject = new WXAppExtendObject();
                    appExtendObject.extInfo = "";
                    appExtendObject.filePath = "";
                    mediaObject = appExtendObject;
                    break;
                }
                case 2: { // Emotion.
                    WXEmojiObject emojiObject = new WXEmojiObject();
                    // url is opened with the same source rules as images. If it cannot be opened
                    // or read, the emoji object is sent with no data.
                    InputStream is = getFileInputStream(context, url);
                    if (is != null) {
                        try {
                            emojiObject.emojiData = Util.readBytes(is);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mediaObject = emojiObject;
                    break;
                }
                case 3: { // File.
                    WXFileObject fileObject = new WXFileObject();
                    // url is stored as a file path as given; it is not downloaded or checked here.
                    fileObject.filePath = url;
                    mediaObject = fileObject;
                    break;
                }
                case 4: { // Image.
                    // maxSize 0 skips scaling, so the full decoded image is used; a null result
                    // gives an image object without data and nothing to recycle.
                    final Bitmap imgBitmap = getBitmap(context, img, 0); // HD image.
                    WXImageObject imageObject = new WXImageObject(imgBitmap);
                    if (imgBitmap != null) {
                        imgBitmap.recycle();
                    }
                    mediaObject = imageObject;
                    break;
                }
                case 5: { // Music.
                    WXMusicObject musicObject = new WXMusicObject();
                    // The same url is used as both the music page and the music data link.
                    musicObject.musicUrl = url;
                    musicObject.musicDataUrl = url;
                    mediaObject = musicObject;
                    break;
                }
                case 6: { // Video.
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = url;
                    mediaObject = videoObject;
                    break;
                }
                default: { // Web page.
                    // Covers type 7 from showPopupWindow and any other unlisted type: url becomes
                    // the page link.
                    WXWebpageObject webpageObject = new WXWebpageObject(url);
                    mediaObject = webpageObject;
                    break;
                }
            }
        }
        msg.mediaObject = mediaObject;
        return msg;
    }

    /**
     * Caps thumbnails at 320 px on the longer side; getBitmap then recompresses any result whose
     * pixel memory exceeds 32 KB.
     */
    private static Bitmap getThumbnail(final Context context, final String img) {
        return getBitmap(context, img, 320);
    }

    /**
     * Decodes the whole image. When maxSize is positive and either side is larger than maxSize, it
     * scales the image so the longer side equals maxSize, keeping the aspect ratio. Returns null
     * when no stream can be opened or when an IOException occurs, including one from close.
     */
    private static Bitmap getBitmap(final Context context, final String img, int maxSize) {
        Bitmap bitmap = null;
        InputStream inputStream;

        try {
            inputStream = getFileInputStream(context, img);
            if (inputStream == null) {
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // options does not set inJustDecodeBounds, so this decodes full pixels; outWidth and
            // outHeight are filled in as a side effect with the original size.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            if (maxSize > 0 && (options.outWidth > maxSize || options.outHeight > maxSize)) {
                Logger.d(TAG, String.format("Bitmap was decoded, dimension: %d x %d, max allowed size: %d.", options.outWidth, options.outHeight, maxSize));

                int width, height;
                // Example with maxSize 320: a 1280 x 720 image gives width 320 and height
                // 320*720/1280 = 180. A 600 x 900 image gives height 320 and width 320*600/900 =
                // 213 after integer division. Square images take the else branch.
                if (options.outWidth > options.outHeight) {
                    width = maxSize;
                    height = width * options.outHeight / options.outWidth;
                } else {
                    height = maxSize;
                    width = height * options.outWidth / options.outHeight;
                }

                // filter true smooths the downscale. The unscaled original is recycled because
                // only the scaled copy is kept.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmap.recycle();
                bitmap = scaledBitmap;

                // compress bitmap if its size is greater than 1/10 of max allowed size.
                if (bitmap.getRowBytes() * bitmap.getHeight() > 1024 * (maxSize / 10)) {
                    bitmap = compressImage(bitmap, maxSize / 10);
                }
            }
            
            // If close throws, the catch below discards any decoded bitmap and the method returns
            // null.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Compress image by size.
     * Used to get thumbnail
     *
     * @param image     image bitmap.
     * @param maxSizeKb max allowed size in KB.
     * @return A new compressed bitmap.
     */
    private static Bitmap compressImage(Bitmap image, Integer maxSizeKb) {
        // Encodes at quality 100, then retries at 90, 80 and so on until the JPEG fits. The size
        // check uses whole KB by integer division, so with maxSizeKb 32 a 33791-byte result still
        // passes (33791/1024 = 32). The final bytes are decoded into a new Bitmap; the input
        // bitmap is not recycled here.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > maxSizeKb) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        image = BitmapFactory.decodeStream(bais, null, null);
        return image;
    }

    private static InputStream getFileInputStream(final Context context, final String img) {
        try {
            InputStream inputStream;

            // Web image
            if (URLUtil.isHttpUrl(img) || URLUtil.isHttpsUrl(img)) {
                final File cacheFile = Util.downloadAndCacheFile(context, img);
                if (cacheFile == null) {
                    Logger.d(TAG, String.format("File could not be downloaded from %s.", img));
                    return null;
                }

                final String filename = cacheFile.getAbsolutePath();
                inputStream = new FileInputStream(cacheFile);

                Logger.d(TAG, String.format("File was downloaded and cached to %s.", filename));
            } else if (img.startsWith("data:image")) { // Base64
                // Only the text after the first comma is decoded, as in
                // data:image/png;base64,<payload>. If there is no comma, indexOf gives -1, so the
                // whole string is decoded.
                byte[] decodedString = Base64.decode(img.substring(img.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                inputStream = new ByteArrayInputStream(decodedString);

                Logger.d(TAG, "Image is in base64 format.");
            } else if (img.startsWith("external://")) { // External
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + img.substring(11);
                inputStream = new FileInputStream(path);

                Logger.d(TAG, String.format("File is located on external storage at %s.", path));
            } else {
                if (!img.startsWith("/")) { // Asset
                    // Asset names are relative to the assets folder and are opened through the
                    // application context, not the passed context.
                    inputStream = context.getApplicationContext().getAssets().open(img);
                    Logger.d(TAG, String.format("File is located in assets folder at %s.", img));
                } else {
                    inputStream = new FileInputStream(img);
                    Logger.d(TAG, String.format("File is located at %s.", img));
                }
            }
            return inputStream;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
