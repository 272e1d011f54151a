/*
 * Shows one full-size gallery picture per LodingImg, fetching each from BaseApp.APP_SERVICE plus
 * its getLodingUrl path through the adapter's NaviGallPicDownloader. The list is set by the
 * two-argument constructor or by setList, and getCount needs one of them to have run. getView
 * reuses the inflated gallery_item but looks up and resizes the ImageView on every call.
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
import com.android.util.LodingImg;
import com.android.xztechan.R;

import java.util.List;

public class NaviGalleryAdapter extends BaseAdapter {
	Context mContext;
	ImageView img;
	List<LodingImg> mGallPic;

	// 修改ID即可更换图片
	int[] res = { R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4,
			R.drawable.t3, R.drawable.t4 };
	private final NaviGallPicDownloader imageDownloader = new NaviGallPicDownloader();

	public void setList(List<LodingImg> queryGallPic) {
		mGallPic = queryGallPic;
	}

	public NaviGalleryAdapter(Context cnt) {
		mContext = cnt;
	}

	public NaviGalleryAdapter(Context cnt, List<LodingImg> queryGallPic) {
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
		// img is overwritten on every call, so it only refers to the most recently bound picture.
		img = (ImageView) view.findViewById(R.id.gall_img);
		// The picture fills the gallery cell.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		img.setLayoutParams(lp);
	
		String imgUrl = mGallPic.get(pos).getLodingUrl();
		// Slashes become dots for the downloader's name, e.g. "g/1.jpg" gives "g.1.jpg", while the
		// URL keeps the raw path.
		String imgName = imgUrl.replace('/', '.');

		String url = BaseApp.APP_SERVICE + imgUrl;
	
		imageDownloader.download(imgName, url, img);

		return view;
	}

}
