/*
 * Shows a list of maps as one text row each, reading each map's "name" value. Rows are inflated
 * once and then recycled, with the TextView kept in the row's tag so scrolling skips findViewById.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xztechan.R;

import java.util.HashMap;
import java.util.List;

/**
 * 文字列表：每行显示 "name"
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	/** 与界面共用同一个列表，数据变化后调用 notifyDataSetChanged */
	private List<HashMap<String, Object>> mData;

	public TextAdapter(Context context, List<HashMap<String, Object>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before any data exists.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text_list, null);
			text = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		// A missing or null "name" shows an empty row instead of the text "null".
		Object name = mData.get(position).get("name");
		text.setText(name == null ? "" : name.toString());
		return convertView;
	}
}
