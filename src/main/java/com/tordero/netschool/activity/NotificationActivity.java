/*
 * Lists stored notification messages one page at a time and fetches new ones from the server.
 * currentMsgCount is the local row offset reached so far, and count is the page size of 5.
 * getNotifications and onLoadMore read the next page through NotificationDao.queryPart and advance
 * the offset. Pull-to-refresh, or a tap on the empty-state text, posts the newest stored timestamp
 * to the server on a background thread, stores the parsed reply in the database, and then reloads
 * the list. Tapping a row opens NotificationDetailActivity with that message as an extra.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDao;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;
import com.tordero.netschool.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends BaseActivity {
	/**
	 * Offset of the next local row to read. It grows by each page loaded and by the number of new
	 * messages after a refresh.
	 */
	private int currentMsgCount = 0;
	private int count = 5;
	private XListView jlv_notificationList;
	private TextView  jtv_nullNotification; //如果没有消息、显示此控件
	private List<NotificationMessage> notifications;
	/**
	 * Used by refreshMessage for the timestamp lookup and the insert, while loadNotifications
	 * fetches its own instance.
	 */
	private NotificationDao dao = BaseFactory.getInstance(NotificationDao.class, this);
	private NotificationListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initXListView reads notifications to choose
		// between the list and the empty-state text.
		initData();
		initView();
	}

	private void initData() {
		// On the first call the offset is 0, so this reads rows 0 to 4, and currentMsgCount
		// becomes the number of rows returned.
		notifications = getNotifications(); //获得显示消息
	}

	private void initView() {
		setContentView(R.layout.activity_notification);
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationActivity.this.onBackPressed();
			}
		});
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("消息通知");
		jlv_notificationList = (XListView) findViewById(R.id.jlv_notificationList);
		jtv_nullNotification = (TextView) findViewById(R.id.jtv_nullNotification);
		initXListView(jtv_nullNotification);
		
		jtv_nullNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The network call runs in doInBackground, off the main thread, while the dialog
				 // is shown and closed on the main thread.
				 new AsyncTask<Void, Void, Void>(){

					@Override
					protected void onPreExecute() {
						PromptManager.showProgressDialog(NotificationActivity.this);
					}

					@Override
					protected Void doInBackground(Void... params) {
						refreshMessage();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						PromptManager.closeProgressDialog();
						// Reloads a page and reruns initXListView, which switches to the list and
						// builds the adapter only if rows now exist.
						notifications = getNotifications();
						initXListView(jtv_nullNotification);
					}
					 
				 }.execute();
			}
		});
	}

	/**
	 * Either shows the empty-state text, or shows the list and installs its listener. Every call
	 * that takes the non-empty branch creates a fresh adapter.
	 */
	private void initXListView(TextView jtv_nullNotification) {
		if(notifications == null || notifications.size() == 0){
			jtv_nullNotification.setVisibility(View.VISIBLE);
			jlv_notificationList.setVisibility(View.GONE);
		}else{
			jlv_notificationList.setVisibility(View.VISIBLE);
			jtv_nullNotification.setVisibility(View.GONE);
			
			jlv_notificationList.setPullLoadEnable(true); //允许上拉加载更多
			jlv_notificationList.setPullRefreshEnable(true);//允许下拉刷新数据
			jlv_notificationList.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					new AsyncTask<Void, Void, List<NotificationMessage>>(){
						
						@Override
						protected List<NotificationMessage> doInBackground(
								Void... params) {
							List<NotificationMessage> messages = refreshMessage(); //调用接口联网返回消息集合
							return messages;
						}
						
						@Override
						protected void onPostExecute(
								List<NotificationMessage> result) {
							// Example: with 5 rows shown and 3 new messages, this reloads
							// loadNotifications(0, 8) and currentMsgCount becomes 8. The field is
							// replaced rather than appended to, and the adapter reads the field,
							// so notifyDataSetChanged picks up the new list.
							if(result != null && result.size() >0){
								notifications = loadNotifications(0, result.size() + currentMsgCount);
								currentMsgCount += result.size();
								adapter.notifyDataSetChanged();
							}
							// The toast, the stop and the time update run whether or not anything
							// arrived, including when the request gave null.
							PromptManager.showToastTest(getApplicationContext(), "刷新数据。。");
							//刷新完成停止刷新
							onLoad(jlv_notificationList);
							//显示刷新时间
							jlv_notificationList.setRefreshTime(DateFormat.getDateFormat(getApplicationContext()).format(System.currentTimeMillis()).toString() 
									+ "\t" + DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).toString());
						}
					}.execute();
					
				}

				@Override
				public void onLoadMore() { //从本地获得更多消息
					List<NotificationMessage> messages = loadNotifications(currentMsgCount, count);
					if(messages != null && messages.size() != 0){
						notifications.addAll(messages);
						adapter.notifyDataSetChanged();
						currentMsgCount += messages.size();
					}else{
						PromptManager.showToastTest(getApplicationContext(), "没有更多数据");
					}
					// Stops both the refresh and load-more indicators on both branches, so the
					// footer never stays spinning.
					onLoad(jlv_notificationList);
				}
			});
			adapter = new NotificationListAdapter();
			jlv_notificationList.setAdapter(adapter);
		}
	}

	//停止刷新、加载更多
	private void onLoad(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	//获得最新的信息
	private List<NotificationMessage> getNotifications(){
		List<NotificationMessage> messages = loadNotifications(currentMsgCount, count);
		currentMsgCount += messages.size();
		return messages;
	}

	//从本地得到指定数量的信息
	private List<NotificationMessage> loadNotifications(int startIndex, int count) {
		NotificationDao dao = BaseFactory.getInstance(NotificationDao.class, this);
		List<NotificationMessage> messages = dao.queryPart(startIndex, count);
		return messages;
	}

	//向网络请求最新消息并存储到数据库
	private List<NotificationMessage> refreshMessage() {
		Map<String, String> params = new HashMap<String,String>();
		
		String date = dao.getLastTimestamp(); //获得最新时间戳
		params.put("date", date);
		String result = HttpClientUtil.httpClientPost("m=Interface&a=notifications", params);
		List<NotificationMessage> list = null;
		if(result != null){
			list = JSONArray.parseArray(result, NotificationMessage.class);
			if(list != null && list.size() > 0){
				dao.insert(list);
			}
		}
		return list;
	}
	
	//adapter适配器
	private class NotificationListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads the field on every call, so a list reassigned in onRefresh is what the adapter
			// reports.
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled. Its three text views are
			// cached in a ViewHolder tag, so recycled rows skip the lookups.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.notification_item, null);
				holder = new ViewHolder();
				holder.jtv_notif_item_title = (TextView) convertView.findViewById(R.id.jtv_notif_item_title);
				holder.jtv_notif_item_content = (TextView) convertView.findViewById(R.id.jtv_notif_item_content);
				holder.jtv_notif_item_time = (TextView) convertView.findViewById(R.id.jtv_notif_item_time);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final NotificationMessage msg = notifications.get(position);
			holder.jtv_notif_item_title.setText(msg.getTitle());
			holder.jtv_notif_item_content.setText(msg.getContent());
			// getDate() is multiplied by 1000L, so it holds seconds since the epoch and is scaled
			// to milliseconds for DateFormat. For example, 1,000 seconds becomes 1,000,000 ms. The
			// long literal keeps the product in long arithmetic.
			holder.jtv_notif_item_time.setText(DateFormat.getDateFormat(getApplicationContext()).format(msg.getDate()*1000L).toString() 
					+ "\t" + DateFormat.getTimeFormat(getApplicationContext()).format(msg.getDate() * 1000L).toString());
			
			// The listener is set again on every bind, so a recycled row opens the message now at
			// its position. msg is final so the anonymous listener can capture it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.NotificationDetailActivity");
					intent.putExtra("notificationMessage", msg);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder{
		TextView jtv_notif_item_title;
		TextView jtv_notif_item_content;
		TextView jtv_notif_item_time;
	}
}
