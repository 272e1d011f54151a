/*
 * Fills a grid with one cell per map, showing the map's "idname" text and an image loaded through
 * the shared ImageLoader. The column string given to the constructor picks one of two size sets,
 * applied only when a cell is inflated. Later calls reuse the views cached in a MenuViewHolder tag
 * and only rebind the text and image.
 */
package com.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.assistant.ShowConstant;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;
import com.tordero.netschool.adapter.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

	List<HashMap<String, Object>> lstImageItem;
	private Context mContext; // activity上下文，

	private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();
	String column;

	/**
	 * Leaves the list null, so getCount and getView need the three-argument constructor.
	 */
	public MenuGridAdapter() {
	}

	public MenuGridAdapter(Activity context,
			List<HashMap<String, Object>> lstImageItem, String column) {
		this.mContext = context;

		this.lstImageItem = lstImageItem;
		this.column = column;
	}

	public NewsPicDownloader getImageDownloader() {
		return newPicDownloader;
	}

	@Override
	public int getCount() {
		return lstImageItem.size();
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

		MenuViewHolder viewholder;
		if (convertView == null) {
			viewholder = new MenuViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.menu_gridview_item, null);
			// A column value of "3" gives a square picture, 20% of display width per side, with 5%
			// margins above and below; with displayWidth 1000 that is 200 by 200 pixels and
			// 50-pixel margins.
			if ("3".equals(column)) {
				ImageView img = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				LinearLayout.LayoutParams laya = new LinearLayout.LayoutParams(
						(int) (ShowConstant.displayWidth * 0.2f),
						(int) (ShowConstant.displayWidth * 0.2f));
				laya.topMargin = (int) (ShowConstant.displayWidth * 0.05f);
				laya.bottomMargin = (int) (ShowConstant.displayWidth * 0.05f);
				laya.gravity = Gravity.CENTER_HORIZONTAL;
				img.setLayoutParams(laya);
				viewholder.menuPic = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				TextView title = (TextView) convertView
						.findViewById(R.id.ItemText);
				// Title is 30% of display width wide and 5% of display height tall, centred, with
				// a top margin of 0.8% of width; both branches size it the same way.
				LinearLayout.LayoutParams layb = new LinearLayout.LayoutParams(
						(int) (ShowConstant.displayWidth * 0.3f),
						(int) (ShowConstant.displayHeight * 0.05f));
				layb.topMargin = (int) (ShowConstant.displayWidth * 0.008f);
				layb.gravity = Gravity.CENTER_HORIZONTAL;
				title.setLayoutParams(layb);
				viewholder.menuTitle = title;
				convertView.setTag(viewholder);
			} else {
				ImageView img = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				// Other column values give a shorter picture, 20% by 16% of display width with
				// only a 2% top margin, e.g. 200 by 160 pixels for width 1000.
				LinearLayout.LayoutParams laya = new LinearLayout.LayoutParams(
						(int) (ShowConstant.displayWidth * 0.2f),
						(int) (ShowConstant.displayWidth * 0.16f));
				laya.topMargin = (int) (ShowConstant.displayWidth * 0.02f);
				laya.gravity = Gravity.CENTER_HORIZONTAL;
				img.setLayoutParams(laya);
				viewholder.menuPic = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				TextView title = (TextView) convertView
						.findViewById(R.id.ItemText);
				LinearLayout.LayoutParams layb = new LinearLayout.LayoutParams(
						(int) (ShowConstant.displayWidth * 0.3f),
						(int) (ShowConstant.displayHeight * 0.05f));
				layb.topMargin = (int) (ShowConstant.displayWidth * 0.008f);
				layb.gravity = Gravity.CENTER_HORIZONTAL;
				title.setLayoutParams(layb);
				viewholder.menuTitle = title;
				convertView.setTag(viewholder);
			}

		} else {
			viewholder = (MenuViewHolder) convertView.getTag();

		}

		viewholder.menuTitle.setText(lstImageItem.get(position).get("idname")
				.toString());

		// The first character of "imageUrl" is replaced by a slash, e.g. "xa/b.png" becomes
		// "/a/b.png"; an empty value makes substring throw.
		String imgUrl = "/" + lstImageItem.get(position).get("imageUrl")
				.toString().substring(1);


			
			// The image is loaded through the ImageLoader singleton, which is passed def_icon as
			// its placeholder resource.
			ImageLoader.getInstance().loadMenuImage(imgUrl,
					viewholder.menuPic, R.drawable.def_icon);
		
		return convertView;
	}

	private final class MenuViewHolder {

		public ImageView menuPic;
		public TextView menuTitle;

	}
}
