/*
 * Feeds a list of maps to an adapter view, one row per map, showing the map's "name" text and a
 * picture fetched by the adapter's own NewsPicDownloader. A new row is inflated from banar_list,
 * its picture is sized from ShowConstant.displayHeight, and its views are cached in a BanarHolder
 * tag; every call then rebinds the text and starts a download into the cached ImageView.
 */
package com.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.assistant.BaseApp;
import com.android.assistant.ShowConstant;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;

import java.util.HashMap;
import java.util.List;

public class BanarAdapter extends BaseAdapter {
	List<HashMap<String, Object>> mData;

	private Activity mActivity;// activity上下文，
	private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();
	private LayoutInflater mInflater;

	public BanarAdapter() {
	}

	/**
	 * The no-argument constructor leaves the list and inflater null, so getCount and getView need
	 * this constructor.
	 */
	public BanarAdapter(Activity context, List<HashMap<String, Object>> mData) {
		this.mActivity = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
	}

	public NewsPicDownloader getImageDownloader() {
		return newPicDownloader;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		BanarHolder viewholder;
		if (convertView == null) {
			viewholder = new BanarHolder();

			convertView = mInflater.inflate(R.layout.banar_list, null);
			viewholder.mImage = (ImageView) convertView
					.findViewById(R.id.banarImg);
			// Width is 56% and height 30% of display height, rounded by the +0.5f; with
			// displayHeight 1000 the picture is 560 by 300 pixels.
			viewholder.mImage.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (ShowConstant.displayHeight * 0.56f + 0.5f),
					(int) (ShowConstant.displayHeight * 0.3f + 0.5f)));
			viewholder.mTextView = (TextView) convertView
					.findViewById(R.id.textView);
			viewholder.mTextView.setTextSize(16);
			convertView.setTag(viewholder);
		} else {
			viewholder = (BanarHolder) convertView.getTag();

		}

		// Each map must hold "name" and "imageUrl"; a missing key makes toString throw
		// NullPointerException.
		String name = mData.get(position).get("name").toString();
		viewholder.mTextView.setText(name);
	
		String imgUrl = mData.get(position).get("imageUrl").toString();
		// Slashes become dots to form the downloader's name, e.g. "a/b.jpg" becomes "a.b.jpg",
		// while the URL is the server prefix plus the raw path.
		String imgName = imgUrl.replace('/', '.');

		String url = BaseApp.APP_SERVICE + imgUrl;
		newPicDownloader.download(imgName, url, viewholder.mImage);
		return convertView;
	}

}
