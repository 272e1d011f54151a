/*
 * Downloads a new APK of the app in the background and shows its progress in one custom status-bar
 * notification. Each start command reads a VersionInfo extra, builds the notification, works out
 * the server URL and the target file on external storage, and hands both to FinalHttp's download
 * with a callback. The callback updates the shared RemoteViews and re-posts notification 0 on
 * progress, failure and success. On success the file is installed only if its package name and
 * signatures match the installed app; otherwise it is deleted. The service then stops itself, and
 * lastTime and lastProgress carry state between progress callbacks to compute the speed.
 */
package com.tordero.netschool.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.ui.MoreActivity;
import com.android.xztechan.R;
import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.bean.VersionInfo;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载apk的后台服务
 *
 */
public class DownloadService extends Service {
    protected String tag = DownloadService.class.getSimpleName();

    private VersionInfo mVersionInfo;
    private boolean isDownloading = true;

    /**
     * The notification, its manager and its custom view are shared by setUpNotification, the
     * download callback and gotoInstall; every update changes contentView and re-posts under id 0,
     * so the one status-bar entry is replaced rather than a new one added.
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private RemoteViews contentView;

    private HttpHandler<File> httpHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no VersionInfo, so nothing is downloaded and only a failure toast
        // is shown.
        if (intent != null) {
            mVersionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
            // Each start command begins a new download; a second start while one runs replaces
            // mVersionInfo and the contentView that all callbacks write to.
            startDownload();
        } else {
            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setUpNotification() {
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = getResources().getText(R.string.app_name) + "正在下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // Sound plays when the notification first appears; onLoading clears it so progress updates
        // are silent, and onFailure sets it again.
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 设置对应的自定义View
        contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
        contentView.setTextViewText(R.id.jtv_download_speed, "正在连接网络");
        contentView.setTextViewText(R.id.jtv_download_rate, "0%");
        // Until gotoInstall replaces it, tapping the notification opens MoreActivity.
        Intent updateIntent = new Intent(DownloadService.this, MoreActivity.class);
        PendingIntent updatePendingIntent = PendingIntent.getActivity(DownloadService.this, 0,
                updateIntent, 0);
        mNotification.contentIntent = updatePendingIntent;

        mNotification.contentView = contentView;
        mNotificationManager.notify(0, mNotification);
    }

    private void startDownload() {
        setUpNotification();

        FinalHttp finalHttp = new FinalHttp();
        String sdpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // The name keeps the last '/' of the server path, which also separates it from sdpath:
        // path "/apk/app.apk" with version "3" gives "/app.apk_3". The path must contain a '/',
        // since lastIndexOf returns -1 otherwise and substring(-1) throws.
        String apkName = mVersionInfo.getPath().substring(
                mVersionInfo.getPath().lastIndexOf("/"))
                + "_" + mVersionInfo.getVersion();
        // Drops the first character of the path, expected to be its leading '/': "/apk/app.apk"
        // becomes the base URL followed by "apk/app.apk".
        String downloadPath = ConstantValue.CompanyImageServerUrl + mVersionInfo.getPath().substring(1);

        // Starts the speed clock before the request, so the first progress callback measures from
        // here while lastProgress is still 0.
        lastTime = System.currentTimeMillis();

        File file = new File(sdpath + apkName);
        // A leftover file from an earlier download with the same name and version is removed, so
        // the download starts from an empty target.
        if (file.exists()) {
            file.delete();
        }
        httpHandler = finalHttp.download(downloadPath, sdpath + apkName, true, new AjaxCallBack<File>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                t.printStackTrace();
                // Shows the failure text in the notification and turns sound back on, since
                // onLoading set defaults to 0.
                contentView.setTextViewText(R.id.jtv_download_speed, "下载失败");
                mNotification.defaults = Notification.DEFAULT_SOUND;
                mNotificationManager.notify(0, mNotification);
            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                Log.i(tag, "下载成功,替换安装");
                // Only an APK whose package name and signing certificates match the installed app
                // is offered for install; any other file is deleted and reported as failed.
                if (hasSameSignature(t)) {
                    gotoInstall(t);
                } else {
                    t.delete();
                    contentView.setTextViewText(R.id.jtv_download_speed, "下载失败");
                    mNotificationManager.notify(0, mNotification);
                }
                // The service stops after either outcome; the notification stays, because the
                // manager holds it, not the service.
                stopSelf();
                super.onSuccess(t);
            }

            @Override
            public void onLoading(long count, long current) {
                // Percentage by integer division, truncated: 512 of 2048 bytes gives 25.
                int process = (int) (current * 100 / count);
                mNotification.defaults = 0;
                contentView.setTextViewText(R.id.jtv_download_rate, "下载进度:" + process + "%");
                if (current == count) {
                    contentView.setTextViewText(R.id.jtv_download_rate, "下载进度:" + 100 + "%");
                }
                // A bar maximum of 100 matches the percentage scale; false makes the bar
                // determinate.
                contentView.setProgressBar(R.id.jpb_download_progress, 100, process, false);

                // Bytes per millisecond, which is close to KB/s: 4096 bytes in 4 ms gives 1024. Two
                // callbacks in the same millisecond count as 1 ms apart, so the divisor is never 0.
                long speed = ((current - lastProgress) / Math.max(1, System.currentTimeMillis() - lastTime));
                // Both values are updated after the speed is computed, so the next callback
                // measures only the bytes and time since this one.
                lastProgress = current;
                lastTime = System.currentTimeMillis();

                contentView.setTextViewText(R.id.jtv_download_speed, speed + "k/s");
                mNotificationManager.notify(0, mNotification);
                super.onLoading(count, current);
            }
        });
    }

    /**
     * Reads the downloaded archive's package name and signatures and compares them with those of
     * the installed package. A file that cannot be parsed, has no signatures or names another
     * package fails. Arrays.equals needs the same signatures in the same order.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to read the installed package's own info counts as a mismatch.
            return false;
        }
    }

    private String STATUS_BAR_COVER_CLICK_ACTION = "statusButton";
    /**
     * Points the notification at the installer for this file and also opens the installer at once;
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context, not
     * an Activity.
     */
    private void gotoInstall(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // Replacing contentIntent means a later tap on the notification reopens the installer
        // instead of MoreActivity.
        mNotification.contentIntent = pendingIntent;
        contentView.setTextViewText(R.id.jtv_download_speed, "下载完毕");
        mNotificationManager.notify(0, mNotification);

        startActivity(intent);
    }

    /**
     * Speed state read and written by onLoading; lastTime is reset in startDownload before each
     * request.
     */
    private long lastTime;
    private long lastProgress = 0;

}
