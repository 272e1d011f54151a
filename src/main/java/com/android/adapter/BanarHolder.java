/*
 * Keeps a row's picture and label views so BanarAdapter reuses them without new lookups.
 */
package com.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BanarHolder {


	ImageView mImage;
	TextView mTextView;

}
