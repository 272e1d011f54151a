/*
 * Binds HomeNew items to list_child_item rows showing title, brief, update date and a picture.
 * Every size comes from ShowConstant display dimensions and is set once, when a row is first
 * inflated. The views are then cached in a NewsViewHolder tag and only rebound on later calls.
 * Pictures go through the adapter's NewsPicDownloader, named by getNewPic_name plus ".jpg" and
 * fetched from getHtml.
 */
package com.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.assistant.ShowConstant;
import com.android.domain.HomeNew;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	List<HomeNew> mLis;
	Context mContext;

	private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();

	public NewsAdapter(Context context, List<HomeNew> lis) {
		mContext = context;
		mLis = lis;

	}

	public NewsPicDownloader getImageDownloader() {
		return newPicDownloader;
	}

	public void setList(List<HomeNew> lis) {
		mLis = lis;
	}

	@Override
	public int getCount() {
		return mLis.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_child_item, null);
			// 设置里面各控件大小比例
			int height = (int) (ShowConstant.displayHeight * 0.13f + 0.5f);
			// The row height is set here because inflating with a null parent drops the XML root's
			// layout params; 13% of display height, rounded, gives 166 pixels when displayHeight
			// is 1280.
			AbsListView.LayoutParams lay = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, height);
			convertView.setLayoutParams(lay);
			viewHolder.newPic = (ImageView) convertView
					.findViewById(R.id.imageView1);

			// Picture is 20% of display width by 10% of display height, with margins of 2.7% of
			// width on the top, left and right.
			LinearLayout.LayoutParams laya = new LinearLayout.LayoutParams(
					(int) (ShowConstant.displayWidth * 0.2f),
					(int) (ShowConstant.displayHeight * 0.1f));
			laya.topMargin = (int) (ShowConstant.displayWidth * 0.027f);
			laya.leftMargin = (int) (ShowConstant.displayWidth * 0.027f);
			laya.rightMargin = (int) (ShowConstant.displayWidth * 0.027f);
			viewHolder.newPic.setLayoutParams(laya);
			viewHolder.newTitle = (TextView) convertView
					.findViewById(R.id.textView1);
			// Title takes 74% of display width and 3% of display height, with a bottom margin of
			// 1% of height.
			LinearLayout.LayoutParams layb = new LinearLayout.LayoutParams(
					(int) (ShowConstant.displayWidth * 0.74f),
					(int) (ShowConstant.displayHeight * 0.03f));
			layb.bottomMargin = (int) (ShowConstant.displayHeight * 0.01f);

			viewHolder.newTitle.setLayoutParams(layb);

			viewHolder.newBrief = (TextView) convertView
					.findViewById(R.id.textView2);
			// Brief shares the title's 74% width, is 7% of display height tall, and is pinned to
			// the top left of its RelativeLayout.
			RelativeLayout.LayoutParams layc = new RelativeLayout.LayoutParams(
					(int) (ShowConstant.displayWidth * 0.74f),
					(int) (ShowConstant.displayHeight * 0.07f));
			layc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// This is 1.56% of display height, rounded, giving 20 pixels for height 1280; it is
			// reused below so the brief and the date keep the same bottom margin.
			int textBottomMargin = (int) (ShowConstant.displayHeight * 0.0156f + 0.5f);
			layc.bottomMargin = textBottomMargin;
			viewHolder.newBrief.setPadding(0, 0, 0, 0);
			viewHolder.newBrief.setLayoutParams(layc);
			viewHolder.newUpDate = (TextView) convertView
					.findViewById(R.id.textView3);

			// Date is 30% of display width, pinned bottom-right and right-aligned, with a right
			// margin of 1% of height.
			RelativeLayout.LayoutParams layd = new RelativeLayout.LayoutParams(
					(int) (ShowConstant.displayWidth * 0.3f),
					(int) (ShowConstant.displayHeight * 0.03f));

			layd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			layd.bottomMargin = textBottomMargin;
			layd.rightMargin = (int) (ShowConstant.displayHeight * 0.01f);
			viewHolder.newUpDate.setGravity(Gravity.RIGHT);
			viewHolder.newUpDate.setLayoutParams(layd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();

		}

		viewHolder.newTitle.setText(mLis.get(position).getTitle());

		viewHolder.newBrief.setText(mLis.get(position).getBrief());

		viewHolder.newUpDate.setText(mLis.get(position).getUpdate_date());

		// The first argument is the name passed to the downloader; the second, from getHtml, is
		// the address it fetches into the cached ImageView.
		newPicDownloader.download(
				mLis.get(position).getNewPic_name() + ".jpg", mLis.get(
						position).getHtml(), viewHolder.newPic);

		return convertView;
	}

	/**
	 * Caches the views, looked up once per inflated row.
	 */
	private final class NewsViewHolder {

		public ImageView newPic;
		public TextView newTitle;
		public TextView newBrief;
		public TextView newUpDate;
		public RelativeLayout briefLayout;

	}

}
