/*
 * Thin wrapper that passes image requests to the shared ImageLoader; the Mode setting has no
 * effect.
 */
package com.android.download;

import android.widget.ImageView;

import com.tordero.netschool.adapter.ImageLoader;

/**
 * 图片下载：交给 ImageLoader（同一内存缓存和文件缓存），在主线程显示
 */
public class NewsPicDownloader {

	/** CORRECT：复用的ImageView只显示最后一次请求的图片 */
	public enum Mode {
		CORRECT
	}

	/** ImageLoader 总是只显示最后一次请求的图片，即 CORRECT 模式 */
	public void setMode(Mode mode) {
	}

	/** 下载url的图片显示到imageView上；缓存文件由 ImageLoader 按url命名，fileName不再使用 */
	public void download(String fileName, String url, ImageView imageView) {
		// A null URL or view returns without touching the view.
		if (url == null || imageView == null) {
			return;
		}
		// 没有默认图：加载完成前视图为空，复用的视图不会留着上一张图片
		ImageLoader.getInstance().loadImage(url, imageView, 0);
	}
}
