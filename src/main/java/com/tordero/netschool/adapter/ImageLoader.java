/*
 * Process-wide image loader. loadImage tags the view with the full URL and uses the in-memory LRU
 * cache when the bitmap is there. Otherwise it shows the placeholder and loads on AsyncTask's
 * thread pool. The worker reads a file named by the URL's MD5 under the cache directory's "images"
 * folder, or downloads over HTTP and writes that file. It then caches the bitmap and posts it to
 * the main thread, where the tag check means a reused view shows only the image for its latest
 * request.
 */
package com.tordero.netschool.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.assistant.BaseApp;
import com.android.util.StreamTool;
import com.tordero.netschool.ConstantValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 图片加载（单例）：内存缓存 + 缓存目录 images 下的文件缓存；
 * 路径是服务器上的相对路径（开头有无 / 均可），也可以是完整地址
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The limit is in bytes because sizeOf returns each bitmap's byte count. A 500 x 400 ARGB_8888
	 * bitmap takes 800,000 bytes, so about ten fit in 8,388,608.
	 */
	private final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private ImageLoader() {
	}

	/**
	 * Synchronized, so two threads cannot create separate instances, each with its own cache.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 先显示 defaultRes，加载完成后显示图片 */
	public void loadImage(String path, final ImageView view, int defaultRes) {
		// An empty path starts no load and leaves the view's tag as it was.
		if (path == null || path.length() == 0) {
			view.setImageResource(defaultRes);
			return;
		}
		final String url = toUrl(path);
		// 视图被复用时，只显示最后请求的图片
		view.setTag(url);
		Bitmap bitmap = memCache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(defaultRes);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = load(url);
				// A failed load leaves the placeholder in place; nothing records the failure, so a
				// later request tries again.
				if (bm == null) {
					return;
				}
				// Called from the worker thread; LruCache synchronizes its own operations.
				memCache.put(url, bm);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/** 菜单图标 */
	public void loadMenuImage(String path, ImageView view, int defaultRes) {
		loadImage(path, view, defaultRes);
	}

	/** 已缓存的图片文件，没有时返回 null */
	public File getImageFile(String path) {
		File file = cacheFile(toUrl(path));
		return file != null && file.exists() ? file : null;
	}

	/** 相对路径转为完整地址 */
	private static String toUrl(String path) {
		String base = ConstantValue.CompanyImageServerUrl;
		// Stripping the base first means base + "a/b.png", "/a/b.png" and "a/b.png" all end up as
		// the same URL and so share one cache entry.
		if (path.startsWith(base)) {
			path = path.substring(base.length());
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return base.endsWith("/") ? base + path : base + "/" + path;
	}

	/** 缓存文件：文件名为地址的 MD5 */
	private static File cacheFile(String url) {
		if (BaseApp.getInstance() == null) {
			return null;
		}
		try {
			// BigInteger(1, ...) reads the digest as a positive number, and %032x pads it to 32
			// hex digits, so leading zero bytes still appear in the file name.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(new File(BaseApp.getInstance().getCacheDir(), "images"),
					String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return null;
		}
	}

	/** 读文件缓存，没有则下载到文件 */
	private static Bitmap load(String url) {
		File file = cacheFile(url);
		try {
			byte[] data;
			if (file != null && file.exists()) {
				data = StreamTool.readInputStream(new FileInputStream(file));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				data = StreamTool.readInputStream(conn.getInputStream());
			}
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 是图片才留作缓存
			if (bm != null && file != null && !file.exists()) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
