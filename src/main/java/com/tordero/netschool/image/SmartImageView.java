/*
 * ImageView whose setImageUrl goes through the shared ImageLoader. ImageLoader stores the
 * request's full URL as this view's tag to match late results, so a tag set elsewhere on this view
 * stops a pending image from showing.
 */
package com.tordero.netschool.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tordero.netschool.adapter.ImageLoader;

/**
 * 可按地址显示网络图片的 ImageView（通过 ImageLoader 加载）
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 加载完成前显示 defaultRes */
	public void setImageUrl(String url, int defaultRes) {
		ImageLoader.getInstance().loadImage(url, this, defaultRes);
	}
}
