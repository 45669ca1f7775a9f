package com.jalvavan.abilly.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk，MainActivity1 按 length/downloaded 显示进度
 */
public class AppVersionUpdateUtils {
    /** apk总大小(字节) */
    public static int length = 0;
    /** 已下载(字节) */
    public static int downloaded = 0;

    /**
     * 子线程下载，开始时发送 MESSAGE_SHOW_PROGRESS，结束或失败发送 MESSAGE_HIDE_PROGRESS，完成后安装。
     * downLodingFlag 置 true 后本次运行不再检测更新(MainActivity1 按返回键时复位)
     */
    public static void downloadApk(final Context context, final String apkUrl, final Handler handler) {
        MyApplication.downLodingFlag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    length = conn.getContentLength();
                    downloaded = 0;
                    handler.sendEmptyMessage(MainActivity1.MESSAGE_SHOW_PROGRESS);
                    File dir = context.getExternalFilesDir(null);
                    if (dir == null) {
                        dir = context.getCacheDir();
                    }
                    File apk = new File(dir, "abilly.apk");
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    handler.sendEmptyMessage(MainActivity1.MESSAGE_HIDE_PROGRESS);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 失败后下次onResume可再次检测
                    MyApplication.downLodingFlag = false;
                    handler.sendEmptyMessage(MainActivity1.MESSAGE_HIDE_PROGRESS);
                }
            }
        }).start();
    }
}
