/*
 * Drives the version check on the more screen and the download service it starts. The server
 * replacement answers the version action with "2.0" unless a test changes it. openMore reaches
 * MoreActivity through the tab host and waits until the company phone has arrived before any check
 * is clicked. The download is observed only through notification id 0: notificationView applies
 * its RemoteViews into a real view tree so that text() can read single fields. updateDialog
 * ignores progress dialogs and hidden dialogs, so polling it finds only a prompt that is shown.
 */
package com.android.ui;

import static com.android.xztechan.TestSupport.server;
import static com.android.xztechan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.assistant.MainTabActivity;
import com.android.xztechan.R;
import com.tordero.netschool.bean.VersionInfo;
import com.tordero.netschool.service.DownloadService;

import java.io.File;
import java.lang.reflect.Constructor;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the version check on the "more" screen and the update download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	@Test
	public void sameVersionSaysUpToDateAndNoAnswerSaysBusy() {
		MoreActivity more = openMore();
		// With the server at "1.0" the app is up to date, so the check shows only a toast and no
		// dialog. The finally block restores "2.0" for the other tests.
		server().setVersion("1.0");
		try {
			more.findViewById(R.id.jll_getNewVresion).performClick();
			waitUntil(() -> ShadowToast.getLatestToast() != null);
			// This toast uses its own layout, so its text is read from the jtv_toast_msg view
			// rather than with getTextOfLatestToast.
			TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.jtv_toast_msg);
			assertEquals("亲,当前已是最新版本", msg.getText().toString());
			assertEquals(null, updateDialog());
		} finally {
			server().setVersion("2.0");
		}
		// An empty version answer gives the busy toast instead of a dialog.
		server().emptyActions.add("version");
		try {
			more.findViewById(R.id.jll_getNewVresion).performClick();
			waitUntil(() -> "服务器繁忙,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, updateDialog());
		} finally {
			server().emptyActions.remove("version");
		}
	}

	@Test
	public void newVersionDownloadsAndRejectsAFileThatIsNotThisApp() {
		MoreActivity more = openMore();
		more.findViewById(R.id.jll_getNewVresion).performClick();
		waitUntil(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		assertEquals("检测到更新版本发布,是否立即更新到新版本  v2.0", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the confirm click posted, before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(more).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// The service is built from the captured intent and given a start command, which begins
		// the download and posts the "正在连接网络" status.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		assertEquals("正在连接网络", text(R.id.jtv_download_speed));

		// the server's file is text, not this app's archive: it arrives whole, then is deleted
		waitUntil(() -> "下载失败".equals(text(R.id.jtv_download_speed)));
		assertEquals("下载进度:100%", text(R.id.jtv_download_rate));
		assertEquals(100, ((ProgressBar) notificationView().findViewById(R.id.jpb_download_progress)).getProgress());
		// The saved file is named from the path's file name and the version, here update.apk_2.0.
		// It must be gone, and no installer activity may have been started.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk_2.0").exists());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A missing file fails the download; progress reported twice within a millisecond is taken in. */
	@Test
	public void missingFileFailsTheDownload() throws Exception {
		server();
		VersionInfo v = new VersionInfo();
		// A VersionInfo with a path the server does not serve is passed under the versionInfo
		// extra.
		v.setVersion("2.0");
		v.setPath("/files/missing.apk");
		Intent intent = new Intent();
		intent.putExtra("versionInfo", v);
		intent.setClassName(RuntimeEnvironment.getApplication(), DownloadService.class.getName());
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();

		waitUntil(() -> "下载失败".equals(text(R.id.jtv_download_speed)));
		// With no bytes received, the rate field shows only "0%", without the "下载进度:" prefix that
		// the loading updates use.
		assertEquals("0%", text(R.id.jtv_download_rate));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "missing.apk_2.0").exists());

		// the service's download callback, called as afinal calls it, many times in a row
		Constructor<?> make = Class.forName(DownloadService.class.getName() + "$1").getDeclaredConstructor(DownloadService.class);
		make.setAccessible(true);
		AjaxCallBack<?> callBack = (AjaxCallBack<?>) make.newInstance(service);
		// Fifty onLoading calls, with a total of 100 and a current value of 1 to 50, arrive with
		// no pause between them. The final "50%" shows that the last of these rapid updates is
		// applied.
		for (int i = 1; i <= 50; i++) {
			callBack.onLoading(100, i);
		}
		assertEquals("下载进度:50%", text(R.id.jtv_download_rate));
	}

	private static MoreActivity openMore() {
		server();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.channel3).performClick();
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		// the company phone is fetched first
		waitUntil(() -> ((TextView) more.findViewById(R.id.jtv_connnectionNum)).length() > 0);
		return more;
	}

	/** The update dialog, once the progress dialog has gone. */
	private static AlertDialog updateDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while nothing or only a progress dialog is shown, so callers can poll it
		// until the update prompt appears.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	/** The download notification (id 0) as it would be drawn. */
	private static View notificationView() {
		Context c = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// Applying the posted contentView into a throwaway FrameLayout builds real views whose
		// text and progress can be read.
		return n.contentView.apply(c, new FrameLayout(c));
	}

	private static String text(int id) {
		return ((TextView) notificationView().findViewById(id)).getText().toString();
	}
}
