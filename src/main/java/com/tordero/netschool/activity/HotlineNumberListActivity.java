/*
 * Loads hotline phone numbers from the server, sorts them and lists them so that tapping a row
 * dials its number. initData starts a background task that runs a GET and parses the JSON body
 * into HotLinePhoneNum objects; a body that does not parse yields null. onPostExecute stores the
 * sorted list in hotlineNums and only then calls initView, which creates the adapter that reads
 * hotlineNums directly. onStop cancels the task if it is still running, so no result is delivered
 * after the screen stops.
 */
package com.tordero.netschool.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.xztechan.R;
import com.tordero.netschool.bean.HotLinePhoneNum;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 热线电话列表
 */

public class HotlineNumberListActivity extends BaseActivity {
	private ArrayList<HotLinePhoneNum> hotlineNums;
	/**
	 * Kept as a field so onStop can cancel the most recent request, including a retry started from
	 * onPostExecute.
	 */
	private AsyncTask<String, Void, ArrayList<HotLinePhoneNum>> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initView() {
		if (hotlineNums == null || hotlineNums.size() <= 0) {
			PromptManager.showErrorDialog(this, "服务器繁忙");
			finish();
		}
		setContentView(R.layout.activity_hotlinelist);
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setVisibility(View.GONE);
		((TextView) findViewById(R.id.jtv_title_name)).setText("招商热线");
		ListView jlv_hotLineNum_list = (ListView) findViewById(R.id.jlv_hotLineNum_list);
		jlv_hotLineNum_list.setAdapter(new HotlineListAdapter());
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		// Reset before every request, retries included, so a late result never mixes with an older
		// list.
		hotlineNums = new ArrayList<HotLinePhoneNum>();
		task = new AsyncTask<String, Void, ArrayList<HotLinePhoneNum>>() {
			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(HotlineNumberListActivity.this);
			}

			@Override
			protected ArrayList<HotLinePhoneNum> doInBackground(String... params) {
				String result = HttpClientUtil.httpClientGet(params[0], null);
				List<HotLinePhoneNum> hotlines = null;
				try {
					hotlines = JSONArray.parseArray(result,HotLinePhoneNum.class);
				} catch (JSONException e) {
					// A body that is not JSON, such as an error page, counts as no list.
				}
				// Null when parsing failed, which onPostExecute handles like an empty list.
				return (ArrayList<HotLinePhoneNum>)hotlines;
			}

			@Override
			protected void onPostExecute(ArrayList<HotLinePhoneNum> result) {
				PromptManager.closeProgressDialog();
				// A null or empty list is treated as a failure. There is one retry while
				// requireTime is below 1. After that the main tab screen is opened and this one
				// finishes.
				if (result == null || result.size() <= 0) {
					if (requireTime < 1) {
						requireTime++;
						initData();
					} else {
						Toast.makeText(getApplicationContext(), "系统繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
						ActivityUtil.startActivity(HotlineNumberListActivity.this,
								"com.android.assistant.MainTabActivity");
						finish();
					}
				} else {
					hotlineNums = result;
					// The order comes from HotLinePhoneNum's own comparison. Sorting happens
					// before the adapter exists, so row 0 is the first item after sorting, and
					// that row gets the highlight colour.
					Collections.sort(hotlineNums);
					initView();
				}
			}
		};
		task.execute("m=Interface&a=call");
	}

	/**
	 * Caches the two text views of a row in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView jtv_hotlineItem_numtitle;
		TextView jtv_hotlineItem_num;
	}

	@Override
	protected void onStop() {
		// Once the task is cancelled, AsyncTask does not call onPostExecute, so no retry or view
		// setup runs after the screen has stopped.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		super.onStop();
	}

	private class HotlineListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hotlineNums.size();
		}

		@Override
		public Object getItem(int position) {
			return hotlineNums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; otherwise the cached
			// holder is read from the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.hotline_item, null);
				holder = new ViewHolder();
				holder.jtv_hotlineItem_num = (TextView) convertView.findViewById(R.id.jtv_hotlineItem_num);
				holder.jtv_hotlineItem_numtitle = (TextView) convertView.findViewById(R.id.jtv_hotlineItem_numtitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int titleColor;
			// The colour is set on every bind because a recycled view may have been row 0 earlier.
			if (position == 0) {
				titleColor = getResources().getColor(R.color.hotlineItem_firstTitle);
			} else {
				titleColor = getResources().getColor(R.color.hotlineItem_normalTitle);
			}
			
			holder.jtv_hotlineItem_numtitle.setTextColor(titleColor);
			
			holder.jtv_hotlineItem_numtitle.setText(hotlineNums.get(position).getTitle());
			holder.jtv_hotlineItem_num.setText(hotlineNums.get(position).getTel());
			// The final copy lets the click listener reach the holder. The listener is replaced on
			// each bind, so a tap dials whatever number the row currently shows.
			final ViewHolder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read from the displayed text rather than from the list, so it
					// always matches what the user sees.
					CharSequence phoneNum = holder1.jtv_hotlineItem_num.getText();
					CallPhoneUtil.callNumber(HotlineNumberListActivity.this, phoneNum);
				}
			});
			return convertView;
		}
	}
}
