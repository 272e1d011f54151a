/*
 * Shows one gallery picture per map, fetched by the adapter's NaviGallPicDownloader from
 * BaseApp.APP_SERVICE plus the map's "imageUrl". The list comes from the two-argument constructor
 * or setList; until one of them has run, getCount has no list to read.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.assistant.BaseApp;
import com.android.download.NaviGallPicDownloader;
import com.android.xztechan.R;

import java.util.HashMap;
import java.util.List;

public class ProductGalleryAdapter extends BaseAdapter {
	Context mContext;
	ImageView img;
	List<HashMap<String, Object>> mGallPic;


	private final NaviGallPicDownloader imageDownloader = new NaviGallPicDownloader();

	public void setList(List<HashMap<String, Object>> queryGallPic) {
		mGallPic = queryGallPic;
	}

	public ProductGalleryAdapter(Context cnt) {
		mContext = cnt;
	}

	public ProductGalleryAdapter(Context cnt,
			List<HashMap<String, Object>> queryGallPic) {
		mContext = cnt;
		this.mGallPic = queryGallPic;

	}

	@Override
	public int getCount() {
		return mGallPic.size();
	}

	public NaviGallPicDownloader getImageDownloader() {
		return imageDownloader;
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
	public View getView(int pos, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gallery_item, null);
		}
		img = (ImageView) view.findViewById(R.id.gall_img);
		// The picture fills the cell's width at a fixed height of 300 pixels, whatever the screen
		// size, and is resized again on every call.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 300);
		img.setLayoutParams(lp);
	
		// A missing "imageUrl" throws NullPointerException; slashes turn into dots for the
		// downloader's name, e.g. "p/a.jpg" gives "p.a.jpg".
		String imgUrl = mGallPic.get(pos).get("imageUrl").toString();
		String imgName = imgUrl.replace('/', '.');

		String url = BaseApp.APP_SERVICE + imgUrl;
	
		imageDownloader.download(imgName, url, img);

		return view;
	}

}
