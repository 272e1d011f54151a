/*
 * Fetches a list of hotline numbers from the server and shows them in a list whose rows dial the
 * tapped number. onCreate only starts initData, which runs an AsyncTask, and initView sets up the
 * layout once a non-empty result arrives. An empty or unusable result triggers a retry governed by
 * requireTime, then a return to the main tab screen. onStop cancels a running load and onRestart
 * starts a new one, while the adapter reads the shared hotlineNums list directly.
 */
package com.android.ui;

import android.annotation.SuppressLint;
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
import com.tordero.netschool.activity.BaseActivity;
import com.tordero.netschool.bean.HotLinePhoneNum;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZhaoShangActivity extends BaseActivity {

	/**
	 * Starts as an empty list in initData and is replaced by the sorted server result before
	 * initView reads it.
	 */
	private ArrayList<HotLinePhoneNum> hotlineNums;
	
	private AsyncTask<String, Void, ArrayList<HotLinePhoneNum>> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initView() {
		// With no data an error dialog is shown and finish is requested; initView is only reached
		// from onPostExecute with a non-empty list.
		if(hotlineNums == null || hotlineNums.size()<=0){
			PromptManager.showErrorDialog(this, "服务器繁忙");
			finish();
		}
		// The layout is set here rather than in onCreate, so nothing is on screen until the data
		// has loaded.
		setContentView(R.layout.activity_hotlinelist);
		
		Button jbt_goback= (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView jtv_title_name = (TextView)findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("招商热线");
		
		ListView jlv_hotLineNum_list = (ListView) findViewById(R.id.jlv_hotLineNum_list);
		jlv_hotLineNum_list.setAdapter(new HotlineListAdapter());
	}
	
	private void initData() {
		
		hotlineNums = new ArrayList<HotLinePhoneNum>();
		
		// The progress dialog opens before the request and closes in onPostExecute, or in
		// onCancelled when onStop cancels the load. The list is parsed with fastjson into
		// HotLinePhoneNum beans.
		task = new AsyncTask<String, Void, ArrayList<HotLinePhoneNum>>() {

			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(ZhaoShangActivity.this);
			}

			@Override
			protected ArrayList<HotLinePhoneNum> doInBackground(String... params) {
				// params[0] is the query string passed to execute.
				String result = HttpClientUtil.httpClientGet(
						params[0], null);
				// 不是 JSON 的回答（如服务器忙时的网页）同无数据
				try {
					List<HotLinePhoneNum> list = JSONArray.parseArray(
							result, HotLinePhoneNum.class);
					return (ArrayList<HotLinePhoneNum>) list;
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			protected void onCancelled() {
				PromptManager.closeProgressDialog();
			}

			@Override
			protected void onPostExecute(ArrayList<HotLinePhoneNum> result) {
				PromptManager.closeProgressDialog();
				if (null != result && result.size() > 0) {
					hotlineNums = result;
					// Sorting uses HotLinePhoneNum's natural order, so whichever entry sorts first
					// gets the highlighted title color in getView.
					Collections.sort(hotlineNums);
					initView();
				} else {
					// 无数据时,
					//requireTime 记录系统等待最大次数
					if (requireTime < 1) {
						requireTime++;
						initData();
					} else {
						Toast.makeText(getApplicationContext(),
								"系统繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
						ActivityUtil
								.startActivity(ZhaoShangActivity.this, "com.android.assistant.MainTabActivity");
						finish();
					}
				}
			}
		};
		task.execute("m=Interface&a=call");
	}
	


	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop 取消了加载时重新加载
		if (task != null && task.isCancelled()) {
			initData();
		}
	}

	@Override
	protected void onStop() {
		// 耗时任务
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			// cancel(true) may interrupt the request; onCancelled then closes the progress dialog
			// in place of onPostExecute.
			task.cancel(true);
		}
		super.onStop();
	}
	
	private class HotlineListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's list live, so the list must already hold the loaded data when
			// the adapter is attached.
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
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the view's tag and skip the inflate and the
			// view lookups.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.hotline_item, null);

				holder = new ViewHolder();
				holder.jtv_hotlineItem_num = (TextView) convertView
						.findViewById(R.id.jtv_hotlineItem_num);
				holder.jtv_hotlineItem_numtitle = (TextView) convertView
						.findViewById(R.id.jtv_hotlineItem_numtitle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			int titleColor = 0;
			// Only the top row gets the first-title color; every other row is set back explicitly
			// so that a recycled top row loses it.
			if(position == 0) {
				titleColor = getResources().getColor(R.color.hotlineItem_firstTitle);
			}else {
				titleColor = getResources().getColor(R.color.hotlineItem_normalTitle);
			}
			holder.jtv_hotlineItem_numtitle.setTextColor(titleColor);
			
			holder.jtv_hotlineItem_numtitle.setText(hotlineNums.get(position)
					.getTitle());
			holder.jtv_hotlineItem_num.setText(hotlineNums.get(position)
					.getTel());
			// A final copy is needed so the listener can capture it. The listener is replaced on
			// every bind, so a recycled row dials the number it currently shows.
			final ViewHolder holder1 = holder;
			// Item单击事件:打电话
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取holder中的固话号码
					CharSequence phoneNum = holder1.jtv_hotlineItem_num
							.getText();
					CallPhoneUtil.callNumber(ZhaoShangActivity.this, phoneNum);
				}
			});

			return convertView;
		}

	}

	private static class ViewHolder {
		TextView jtv_hotlineItem_num;
		TextView jtv_hotlineItem_numtitle;
	}
	
}
