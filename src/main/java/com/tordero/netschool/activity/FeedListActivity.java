/*
 * Lists the logged-in user's feedback messages and their replies, loading them in batches from the
 * replyMessage action. onCreate sets the layout and hands off to initData, which either sends the
 * user to login and finishes or starts loadMessage. Each load sends the account and a time taken
 * from the messages already held. Its reply decides whether the list or the empty hint is shown,
 * and new messages are appended to mFeedMessages, which the adapter reads directly. Rows open
 * FeedBackDetailActivity, and the header button opens FeedBackActivity to write a new message.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.bean.FeedMessage;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;
import com.tordero.netschool.view.XListView;
import com.tordero.netschool.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedListActivity extends BaseActivity implements OnClickListener {

    private XListView jlv_feedlist;
    private TextView jtv_feedlist_nomsg_hint;
    private LinearLayout jll_feedlist;
    private Button jbt_goback;
    private Button jbt_head_right;
    /**
     * Shared by the adapter, getLastMsgTime and the load callback; all three touch it only on the
     * UI thread.
     */
    private List<FeedMessage> mFeedMessages;
    private String userCount;
    private FeedBackListAdapter adapter;
    /**
     * Kept so loadMessage can tell whether an earlier load is still running.
     */
    private AsyncTask<String, Void, String> loadTask;
    /**
     * Guards initView so the listener, adapter and header setup run once, although every non-empty
     * load reaches the same branch.
     */
    private boolean viewInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedlist);
        // These two views are looked up before any load, because whichever of initView or
        // initNotMsgView runs first toggles their visibility.
        jtv_feedlist_nomsg_hint = (TextView) findViewById(R.id.jtv_feedlist_nomsg_hint);
        jll_feedlist = (LinearLayout) findViewById(R.id.jll_feedlist);
        initData();
    }

    private void initData() {
        mFeedMessages = new ArrayList<FeedMessage>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        userCount = sp.getString("userCount", null);
        if (StringUtils.isEmpty(userCount)) {
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(),
                    "com.tordero.netschool.activity.LoginActivity");
            intent.putExtra("classname", "com.tordero.netschool.activity.FeedListActivity");
            startActivity(intent);
            // finish closes this screen and no load is started, since there is no account to send.
            finish();
        } else {
            loadMessage(userCount);
        }
    }

    private void loadMessage(final String userCount) {
        // One load at a time, so two taps on load-more do not append the same page twice.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        loadTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                // The progress dialog opened here is closed at the start of onPostExecute.
                PromptManager.showProgressDialog(FeedListActivity.this);
            }

            @Override
            protected String doInBackground(String... params) {
                // getLastMsgTime sorts mFeedMessages in place, so it runs on the UI thread in
                // execute below and comes in as params[1].
                String lastMsgTime = params[1];
                Map<String, String> http_params = new HashMap<String, String>();
                http_params.put("userCount", userCount);
                http_params.put("time", lastMsgTime);
                String result = HttpClientUtil.httpClientPost(params[0], http_params);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PromptManager.closeProgressDialog();
                // && binds tighter than ||, so the list view is chosen when the reply is non-empty
                // and not the text "null", or when messages are already held. Example: a "null"
                // reply with three held messages keeps the list, and an empty reply with none
                // shows the empty hint. A reply of "[]" also takes the list branch, then adds no
                // rows.
                if (!StringUtils.isEmpty(result) && !"null".equals(result) || mFeedMessages.size() != 0) {
                    if (!viewInited) {
                        initView();
                        viewInited = true;
                    }
                } else {
                    initNotMsgView();
                }
                // Only a reply starting with "[" is parsed, so any other text leaves the list
                // unchanged. Such a reply is non-empty and not "null", so the branch above has
                // already run initView and adapter is set before notifyDataSetChanged.
                List<FeedMessage> feedMsgs = result != null && result.startsWith("[")
                        ? JSONArray.parseArray(result, FeedMessage.class) : null;
                if (feedMsgs != null && feedMsgs.size() > 0) {
                    // New messages are appended after the held ones and stay in arrival order
                    // until the next getLastMsgTime sorts the list again.
                    mFeedMessages.addAll(feedMsgs);
                    adapter.notifyDataSetChanged();
                }
            }

        }.execute("m=Interface&a=replyMessage", getLastMsgTime());
    }

    private void initView() {
        jtv_feedlist_nomsg_hint.setVisibility(View.GONE);
        jll_feedlist.setVisibility(View.VISIBLE);
        jbt_goback = (Button) findViewById(R.id.jbt_goback);
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        jtv_title_name.setText("留言反馈");
        jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
        jbt_head_right.setBackgroundResource(R.drawable.feedback);
        jbt_head_right.setVisibility(View.VISIBLE);
        jlv_feedlist = (XListView) findViewById(R.id.jlv_feedlist);
        // Both gestures are enabled: pull-to-load fetches the next batch, while pull-to-refresh
        // only stamps the time.
        jlv_feedlist.setPullLoadEnable(true);
        jlv_feedlist.setPullRefreshEnable(true);
        jlv_feedlist.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh sends no request; it stops the indicators and shows the current local
                // date and time as the refresh time.
                onLoad(jlv_feedlist);
                jlv_feedlist.setRefreshTime(
                        DateFormat.getDateFormat(getApplicationContext()).format(System.currentTimeMillis()).toString()
                                + "\t" + DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).toString());
            }

            @Override
            public void onLoadMore() {
                loadMessage(userCount);
                // The indicator stops right after the task is started, not when its reply arrives.
                // If a load is already running, loadMessage returns and nothing new is fetched.
                onLoad(jlv_feedlist);
            }
        });
        adapter = new FeedBackListAdapter();
        jlv_feedlist.setAdapter(adapter);
        setViewOnClickListener();
    }

    private void initNotMsgView() {
        jll_feedlist.setVisibility(View.GONE);
        jtv_feedlist_nomsg_hint.setVisibility(View.VISIBLE);
        jbt_goback = (Button) findViewById(R.id.jbt_goback);
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        jtv_title_name.setText("留言反馈");
        jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
        jbt_head_right.setBackgroundResource(R.drawable.feedback);
        jbt_head_right.setVisibility(View.VISIBLE);
        TextView jtv_feedlist_nomsg_hint = (TextView) findViewById(R.id.jtv_feedlist_nomsg_hint);
        // The empty hint doubles as a retry control that starts another load for the same account.
        jtv_feedlist_nomsg_hint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMessage(userCount);
            }
        });
        // Runs after both header buttons are assigned just above, since setViewOnClickListener
        // reads those fields.
        setViewOnClickListener();
    }

    private void onLoad(XListView mListView) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void setViewOnClickListener() {
        jbt_goback.setOnClickListener(this);
        jbt_head_right.setOnClickListener(this);
    }

    private String getLastMsgTime() {
        // "0" is sent as the time when nothing has been loaded yet.
        String lastTime = "0";
        if (mFeedMessages != null && mFeedMessages.size() > 0) {
            // The list is sorted in place, in reverse of FeedMessage's natural order, and the time
            // of its last element is sent. Because the adapter reads this same list, rows show the
            // new order on their next redraw.
            Collections.sort(mFeedMessages,
                    Collections.reverseOrder());
            lastTime = mFeedMessages.get(mFeedMessages.size() - 1).getTime() + "";
        }
        return lastTime;
    }

    private class FeedBackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count and items come straight from mFeedMessages, so changes there show only
            // after notifyDataSetChanged or a redraw.
            return mFeedMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeedMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each inflated row keeps its ViewHolder in the view tag, so the three findViewById
            // calls happen once per inflated row rather than on every bind.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.feedback_item, null);
                holder = new ViewHolder();
                holder.jtv_feedMsg = (TextView) convertView.findViewById(R.id.jtv_feedMsg);
                holder.jtv_leave_time = (TextView) convertView.findViewById(R.id.jtv_leave_time);
                holder.jtv_replay_time = (TextView) convertView.findViewById(R.id.jtv_replay_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.jtv_feedMsg.setText(mFeedMessages.get(position).getLeave_content());
            // Times are treated as seconds and multiplied by 1000 for DateFormat, which takes
            // milliseconds; for example 1500 becomes 1500000.
            long leave_time = mFeedMessages.get(position).getTime() * 1000L;
            holder.jtv_leave_time.setText("咨询时间:" +
                    DateFormat.getDateFormat(getApplicationContext()).format(leave_time).toString()
                    + "\t" +
                    DateFormat.getTimeFormat(getApplicationContext()).format(leave_time).toString());
            long replay_time = mFeedMessages.get(position).getReply_time() * 1000L;
            // A reply time field of 0 shows the no-reply text instead of a date.
            if (replay_time != 0) {
                holder.jtv_replay_time.setText(
                        DateFormat.getDateFormat(getApplicationContext()).format(replay_time).toString()
                                + "\t" +
                                DateFormat.getTimeFormat(getApplicationContext()).format(replay_time).toString());
            } else {
                holder.jtv_replay_time.setText("暂无回复");
            }
            // The listener is set again on every bind, so a recycled row opens the message at its
            // current position, not the one it was first built for.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(getApplicationContext(),
                            "com.tordero.netschool.activity.FeedBackDetailActivity");
                    // The message travels as a Serializable extra, and FeedBackDetailActivity
                    // reads it back under the same "feedMessage" key.
                    intent.putExtra("feedMessage", mFeedMessages.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView jtv_feedMsg;
        TextView jtv_leave_time;
        TextView jtv_replay_time;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.jbt_goback:
                onBackPressed();
                break;
            // After a successful send, FeedBackActivity opens a new FeedListActivity and finishes
            // itself.
            case R.id.jbt_head_right:
                intent.setClassName(getApplicationContext(),
                        "com.tordero.netschool.activity.FeedBackActivity");
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
