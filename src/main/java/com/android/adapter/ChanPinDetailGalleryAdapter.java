/*
 * Shows one gallery picture per map, each fetched by the adapter's NaviGallPicDownloader from
 * BaseApp.APP_SERVICE plus the map's "imageUrl". The list comes from the two-argument constructor
 * or setList; with the one-argument constructor getCount fails until setList has run.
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
import com.android.assistant.ShowConstant;
import com.android.download.NaviGallPicDownloader;
import com.android.xztechan.R;

import java.util.HashMap;
import java.util.List;

public class ChanPinDetailGalleryAdapter extends BaseAdapter {
	Context mContext;
	ImageView img;
	List<HashMap<String, Object>> mData;
	//修改ID即可更换图片
	int[] res = { R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4,
			R.drawable.t3, R.drawable.t4 };
	private final NaviGallPicDownloader imageDownloader = new NaviGallPicDownloader();

	public void setList(List<HashMap<String, Object>> queryGallPic) {
		mData = queryGallPic;
	}
	
	public ChanPinDetailGalleryAdapter(Context cnt) {
		mContext = cnt;
	}
	public ChanPinDetailGalleryAdapter(Context cnt,List<HashMap<String, Object>> queryGallPic) {
		mContext = cnt;
		this.mData=queryGallPic;

	}

	@Override
	public int getCount() {
		return mData.size();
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
			view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
		}
		// The inflated view is reused, but the ImageView is looked up and resized on every call;
		// the img field only holds the most recently bound view.
		img = (ImageView) view.findViewById(R.id.gall_img);
		// Picture height is 40% of display height, rounded; with displayHeight 1000 it is 400
		// pixels, with the width filling the parent.
		int picHeight=(int) (ShowConstant.displayHeight*0.4f+0.5f);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,picHeight);
		img.setLayoutParams(lp);
		String imgUrl = BaseApp.APP_SERVICE + mData.get(pos).get("imageUrl").toString();
		
		// Slashes become dots to form the name passed to download alongside the full URL.
		String imgName = mData.get(pos).get("imageUrl").toString().replace('/', '.');
	
		imageDownloader.download(imgName, imgUrl, img);
		
		return view;
	}

}
