/*
 * Binds a list of maps to rows whose look depends on each map's "classNames" value: "product" rows
 * show name and intro, and all others show name, content and, when enabled, a date. Every row also
 * gets a picture loaded by the adapter's NewsPicDownloader from BaseApp.APP_SERVICE plus
 * "imageUrl". Views are cached in a ShowViewHolder tag, so layout work runs only when a row is
 * first inflated, while text is rebound on each call.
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
import android.widget.TextView;

import com.android.assistant.BaseApp;
import com.android.assistant.ShowConstant;
import com.android.download.NewsPicDownloader;
import com.android.util.StreamUtils;
import com.android.xztechan.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class HelperShowAdapter extends BaseAdapter {

	List<HashMap<String, Object>> mLis;
	Context mContext;

	private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();

	public HelperShowAdapter(Context context, List<HashMap<String, Object>> lis) {
		mContext = context;
		mLis = lis;

	}

	public NewsPicDownloader getImageDownloader() {
		return newPicDownloader;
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
		
		// trim lets " product " still match; a missing "classNames" key throws
		// NullPointerException.
		String classname = mLis.get(position).get("classNames").toString()
				.trim();
		ShowViewHolder viewHolder = null;

		// The layout is picked only when a row is inflated; a recycled convertView keeps the
		// layout it was built with, whatever the current classname.
		if (convertView == null) {

			viewHolder = new ShowViewHolder();
			if ("product".equals(classname)) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_child_product, null);
				// Inflating with a null parent drops the XML root's layout params, so the row's
				// width and height are set here.
				AbsListView.LayoutParams lay = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(lay);
				viewHolder.newPic = (ImageView) convertView
						.findViewById(R.id.imageView1);
				// Picture is 20% by 18% of display width, with margins of 2.7% of width on each
				// side; with displayWidth 1000 that is 200 by 180 pixels and 27-pixel margins.
				int imgWidth = (int) (ShowConstant.displayWidth * 0.2f);
				int imgHeight = (int) (ShowConstant.displayWidth * 0.18f);
				LinearLayout.LayoutParams picLay = new LinearLayout.LayoutParams(
						imgWidth, imgHeight);
				picLay.gravity = Gravity.CENTER_VERTICAL;
				picLay.leftMargin = (int) (ShowConstant.displayWidth * 0.027f);
				picLay.rightMargin = (int) (ShowConstant.displayWidth * 0.027f);
				viewHolder.newPic.setLayoutParams(picLay);
			} else {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_child_item, null);
				// 设置里面各控件大小比例
				int height = (int) (ShowConstant.displayWidth * 0.3f);
				// Non-product rows are 30% of display width tall, e.g. 300 pixels for displayWidth
				// 1000.
				AbsListView.LayoutParams lay = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, height);
				convertView.setLayoutParams(lay);
				viewHolder.newPic = (ImageView) convertView
						.findViewById(R.id.imageView1);
			}

			viewHolder.newTitle = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.newBrief = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.newUpDate = (TextView) convertView
					.findViewById(R.id.textView3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShowViewHolder) convertView.getTag();

		}
		if ("product".equals(classname)) {
			String newTitles = mLis.get(position).get("name").toString();

			String text = mLis.get(position).get("intro").toString();

			text = StreamUtils.replaceBlank(text);

			viewHolder.newTitle.setText(newTitles.trim());

			viewHolder.newBrief.setText(text);

			

		} else {
				String newTitles = mLis.get(position).get("name").toString();

			String text = mLis.get(position).get("content").toString();
			String isTimeShow = mLis.get(position).get("isTimeShow").toString();
			// The date is shown only when "isTimeShow" is "0"; a recycled row drops its earlier date.
			viewHolder.newUpDate.setText("");
			if ("0".equals(isTimeShow)) {
				try {
					// "date" holds seconds, scaled by 1000 to the milliseconds SimpleDateFormat
					// expects; a missing or non-numeric value is caught and the date stays blank.
					String date = mLis.get(position).get("date").toString();

					String dateString = new SimpleDateFormat("yyyy-MM-dd")
							.format(Long.parseLong(date) * 1000L);

					viewHolder.newUpDate.setText(dateString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			text = StreamUtils.replaceBlank(text);

			viewHolder.newTitle.setText(newTitles.trim());

			viewHolder.newBrief.setText(text);
	}
		// The URL appends the raw map value; the name turns slashes into dots, e.g. "p/1.jpg"
		// becomes "p.1.jpg".
		String imgUrl = BaseApp.APP_SERVICE + mLis.get(position).get("imageUrl");

			String imgName = mLis.get(position).get("imageUrl").toString().replace('/', '.');
			newPicDownloader.download(imgName, imgUrl, viewHolder.newPic);
		return convertView;
	}

	/**
	 * Caches the four row views, looked up once per inflated row.
	 */
	private final class ShowViewHolder {

		public  ImageView newPic;
		public TextView newTitle;
		public  TextView newBrief;
		public TextView newUpDate;
	}

}
