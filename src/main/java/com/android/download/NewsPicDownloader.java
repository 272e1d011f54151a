package com.android.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：后台线程下载，内存缓存（按url）和缓存目录中的文件（按fileName），在主线程显示
 */
public class NewsPicDownloader {

	/** CORRECT：复用的ImageView只显示最后一次请求的图片 */
	public enum Mode {
		CORRECT
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private Mode mode;

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** 下载url的图片显示到imageView上，fileName为缓存文件名 */
	public void download(String fileName, final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		if (mode == Mode.CORRECT) {
			// 复用的视图先清掉上一张图片
			if (imageView.getTag() != null && !url.equals(imageView.getTag())) {
				imageView.setImageDrawable(null);
			}
			imageView.setTag(url);
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		final File file = fileName == null ? null
				: new File(new File(imageView.getContext().getCacheDir(), "pics"), fileName);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = load(url, file);
				if (bm == null) {
					return;
				}
				cache.put(url, bm);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mode != Mode.CORRECT || url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/** 先读缓存文件，没有再从网络下载并存入文件 */
	private static Bitmap load(String url, File file) {
		try {
			if (file != null && file.exists()) {
				byte[] data = StreamTool.readInputStream(new FileInputStream(file));
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			byte[] data = StreamTool.readInputStream(conn.getInputStream());
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 是图片才存文件
			if (bm != null && file != null
					&& (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
