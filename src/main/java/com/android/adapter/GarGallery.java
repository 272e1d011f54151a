/*
 * A Gallery subclass that adds no behaviour; its three constructors forward to Gallery for
 * creation in code, from XML, and from XML with a default style.
 */
package com.android.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 布局中使用的画廊控件
 */
public class GarGallery extends Gallery {

	public GarGallery(Context context) {
		super(context);
	}

	public GarGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GarGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
