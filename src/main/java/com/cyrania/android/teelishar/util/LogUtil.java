/*
 * Writes debug output to logcat and, on request, appends it to a text file on external storage.
 * The e() variants prefix each message with the calling class and line, taken from a fresh
 * Throwable's stack trace. text() performs the file append, stamped with getNowTime(). Failures
 * while creating or writing the file are printed and not rethrown.
 */
package com.cyrania.android.teelishar.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used by text() whatever
     * thread it runs on, so getNowTime() is synchronized.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static void i(String msg) {
        Log.e("-----log-----", msg);
    }

    public static void e(final Object content) {
        StringBuffer target = new StringBuffer();
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int i = elements.length;
        Log.e("-----打印输出-----", "-----------location-----------\n" + target.append("class: ").append(elements[1].getClassName()).
                append("\n").append("number: ").append(elements[1].getLineNumber()).toString()
                + "\n-----------content-----------\n" + content);
    }

    /**
     * Gives the same logcat output as e(Object); with save true, the content is also appended to
     * the log file on the calling thread.
     */
    public static void e(final Object content, boolean save) {
        StringBuffer target = new StringBuffer();
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int i = elements.length;
        Log.e("-----打印输出-----", "-----------location-----------\n" + target.append("class: ").append(elements[1].getClassName()).
                append("\n").append("number: ").append(elements[1].getLineNumber()).toString()
                + "\n-----------content-----------\n" + content);
        if (save){
            text(content);
        }
    }

    public static void e(String tag, Object content) {
        e(content);
    }

    /**
     * Creates the parent directory and the file on first use, then opens the file in append mode
     * on each call, so entries build up across runs. Each entry is the bracketed timestamp, the
     * content's toString() and a blank line, written in the platform default charset.
     */
    public static void text(Object content) {
        File file = new File(Environment.getExternalStorageDirectory() + "/zcb/log.txt");
        if (!file.exists()) {
            file.getParentFile().mkdirs();   //创建日志文件的上级目录
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter bwriter = null;
        try {
            bwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));  //true表示接着追加到原文件
            bwriter.write("[" + getNowTime() + "]" + content + "\r\n\r\n");  //写入文段时需要换行符
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing flushes the buffered text; without it the entry might never reach the file.
            try {
                if (bwriter != null) {
                    bwriter.close();  //用完要及时关闭资源
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void thread() {
        Log.e("-----日志打印当前线程-----", "该进程的ID:" + android.os.Process.myPid() + "\t" + "该线程的ID:" + android.os.Process.myTid());
    }

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);


    public static synchronized String getNowTime() {
        return timeFormat.format(new Date());
    }
}
