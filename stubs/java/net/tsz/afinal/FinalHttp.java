/* Stand-in for afinal (not served by any registry): not the real library; a small working replacement written from the app's calls. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 用 HttpURLConnection 在后台线程下载到文件，回调都投到主线程。 */
public class FinalHttp {
	/** 两次 onLoading 的最短间隔（毫秒） */
	private static final long RATE = 1000;
	private static final int TIMEOUT = 30 * 1000;
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * 下载 url 到 target。isResume 且文件已有内容时，请求其余部分并接在后面（服务器不支持时重新下载）。
	 * 下载中 onLoading 至多每秒一次（总长未知时不报），结束时再报一次，然后 onSuccess 或 onFailure。
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		new Thread(() -> fetch(url, new File(target), isResume, callBack), "FinalHttp").start();
		// The returned handler has no link to the download thread in this stub, so the download
		// cannot be stopped, unlike afinal, whose HttpHandler can stop it.
		return new HttpHandler<File>();
	}

	private void fetch(String url, final File file, boolean isResume, final AjaxCallBack<File> callBack) {
		HttpURLConnection conn = null;
		try {
			long done = isResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (done > 0)
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			final int code = conn.getResponseCode();
			if (code >= 300) {
				final String msg = code + " " + conn.getResponseMessage();
				main.post(() -> callBack.onFailure(new IOException(msg), code, msg));
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL)
				done = 0;
			long length = conn.getContentLengthLong();
			final long count = length < 0 ? -1 : done + length;
			File dir = file.getParentFile();
			if (dir != null)
				dir.mkdirs();
			long current = done;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
				byte[] buf = new byte[8192];
				long last = System.currentTimeMillis();
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (count > 0 && current < count && now - last >= RATE) {
						last = now;
						final long c = current;
						main.post(() -> callBack.onLoading(count, c));
					}
				}
			}
			if (count >= 0 && current != count)
				throw new IOException("incomplete: " + current + " of " + count + " bytes");
			final long total = current;
			main.post(() -> callBack.onLoading(total, total));
			main.post(() -> callBack.onSuccess(file));
		} catch (final IOException e) {
			main.post(() -> callBack.onFailure(e, 0, e.toString()));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
