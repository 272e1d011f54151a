/*
 * Fills grid cells from a list of maps, each cell showing the "name" text and the image at
 * "imageUrl". A new cell is inflated and sized from ShowConstant.displayWidth once, then reused
 * through a ThumbViewHolder stored in its tag. Images go through one NewsPicDownloader owned by
 * the adapter, which hands them to the shared ImageLoader, so a recycled cell only shows the image
 * last requested for it.
 */
package com.android.adapter;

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

import java.util.HashMap;
import java.util.List;

/**
 * 缩略图网格：每格显示 "imageUrl" 的图片和 "name"；两列，图片大小按屏幕宽度
 */
public class ThumbnailGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, Object>> mData;
	/**
	 * Returned by getImageDownloader, so callers get this same instance rather than a new one.
	 */
	private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();

	public ThumbnailGridAdapter(Context context, List<HashMap<String, Object>> data) {
		mContext = context;
		mData = data;
	}

	public NewsPicDownloader getImageDownloader() {
		return newPicDownloader;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbViewHolder holder;
		if (convertView == null) {
			holder = new ThumbViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_gridview_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.ItemImage);
			// 两列：图片占屏宽的 0.4 x 0.3
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (ShowConstant.displayWidth * 0.4f),
					(int) (ShowConstant.displayWidth * 0.3f));
			// Sizes are set only when a cell is first inflated, and recycled cells keep them. With
			// displayWidth 720 the image is 288 x 216 pixels and this margin is 21 pixels (21.6
			// truncated by the cast). They all come out as 0 if BaseApp.onCreate has not yet set
			// displayWidth.
			lp.topMargin = (int) (ShowConstant.displayWidth * 0.03f);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			holder.pic.setLayoutParams(lp);
			holder.title = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ThumbViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = mData.get(position);
		Object name = item.get("name");
		holder.title.setText(name == null ? "" : name.toString());
		Object imageUrl = item.get("imageUrl");
		// A missing or empty path starts no load at all.
		if (imageUrl != null && imageUrl.toString().length() > 0) {
			// 相对路径由 ImageLoader 接到服务器地址上
			String path = imageUrl.toString();
			// NewsPicDownloader ignores the first argument, the path with slashes turned into
			// dots; ImageLoader caches under the full URL instead.
			newPicDownloader.download(path.replace('/', '.'), path, holder.pic);
		}
		return convertView;
	}

	private final class ThumbViewHolder {
		ImageView pic;
		TextView title;
	}
}
