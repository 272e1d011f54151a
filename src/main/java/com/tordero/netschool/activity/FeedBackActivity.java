/*
 * Collects a feedback message and a contact value, then posts them with the logged-in account to
 * the leaveMessage action. onCreate builds the form, and onClick routes every button. Back and
 * cancel leave the screen, and the header button opens FeedListActivity. Submit needs a non-empty
 * message and a "userCount" saved in the "config" preferences; without the account it opens
 * LoginActivity instead. The post runs in an AsyncTask, and its reply decides between opening the
 * list and finishing, or showing a busy-server toast.
 */
package com.tordero.netschool.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.xztechan.R;
import com.tordero.netschool.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedBackActivity extends BaseActivity implements OnClickListener {

    private Button jbt_goback;
    private Button jbt_head_right;
    private EditText jet_feedMsg;
    private EditText jet_phoneNum;
    private Button jbt_commitFeed;
    private Button jbt_cancalFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData does nothing, so all setup happens in initView, which calls setContentView
        // before any findViewById.
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.activity_feedback);
        jbt_goback = (Button) findViewById(R.id.jbt_goback);
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        jtv_title_name.setText("留言反馈");
        jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
        // The header right button is made visible here; onClick sends it to the feedback list.
        jbt_head_right.setVisibility(View.VISIBLE);
        jet_feedMsg = (EditText) findViewById(R.id.jet_feedMsg);
        jet_phoneNum = (EditText) findViewById(R.id.jet_phoneNum);
        jbt_commitFeed = (Button) findViewById(R.id.jbt_commitFeed);
        jbt_cancalFeed = (Button) findViewById(R.id.jbt_cancalFeed);
        // Listeners are attached only after every button field has been assigned, since
        // setViewOnClickListener reads those fields.
        setViewOnClickListener();
    }

    private void setViewOnClickListener() {
        jbt_goback.setOnClickListener(this);
        jbt_head_right.setOnClickListener(this);
        jbt_commitFeed.setOnClickListener(this);
        jbt_cancalFeed.setOnClickListener(this);
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        // One Intent serves whichever branch navigates; branches that start no activity leave it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.jbt_goback:
                onBackPressed();
                break;
            case R.id.jbt_head_right:
                intent.setClassName(getApplicationContext(),
                        "com.tordero.netschool.activity.FeedListActivity");
                startActivity(intent);
                break;
            case R.id.jbt_commitFeed:
                // Both inputs are read on the UI thread and captured as final locals, so the
                // background task can use them without touching the views.
                final String leave_content = jet_feedMsg.getText().toString();
                final String contact = jet_phoneNum.getText().toString();
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                // The null default means a user who never logged in gets null, which
                // StringUtils.isEmpty treats the same as an empty string.
                final String userCount = sp.getString("userCount", null);
                // Only the message is checked; an empty contact field is sent as an empty string.
                if (StringUtils.isEmpty(leave_content)) {
                    Toast.makeText(getApplicationContext(), "请输入您的反馈意见!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(userCount)) {
                    intent.setClassName(getApplicationContext(),
                            "com.tordero.netschool.activity.LoginActivity");
                    // The login screen receives this activity's class name under the "classname"
                    // extra, and this form stays open behind it.
                    intent.putExtra("classname", "com.tordero.netschool.activity.FeedBackActivity");
                    startActivity(intent);
                } else {
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected String doInBackground(String... params) {
                            Map<String, String> http_params = new HashMap<String, String>();
                            http_params.put("userCount", userCount);
                            http_params.put("contact", contact);
                            http_params.put("leave_content", leave_content);
                            // The three form values go out as a map, and the first execute
                            // argument names the action; whatever string comes back, null
                            // included, is passed to onPostExecute.
                            String data = HttpClientUtil.httpClientPost(params[0], http_params);
                            return data;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // No reply, a reply that is not a JSON object, or one without
                            // "errorCode" is shown as a busy server.
                            Integer errorCode = result != null && result.startsWith("{")
                                    ? JSON.parseObject(result).getInteger("errorCode") : null;
                            // Only an errorCode of exactly 0 counts as success, so a reply such as
                            // an object with errorCode 1 still shows the busy toast.
                            if (errorCode != null && errorCode == 0) {
                                Toast.makeText(getApplicationContext(), "留言发送成功!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClassName(getApplicationContext(),
                                        "com.tordero.netschool.activity.FeedListActivity");
                                startActivity(intent);
                                // finish removes the form once the list has been opened, so the
                                // form is no longer on the back stack after a successful send.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "系统繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute("m=Interface&a=leaveMessage");
                }
                break;
            case R.id.jbt_cancalFeed:
                // Cancel behaves the same as the header back button.
                onBackPressed();
                break;
            default:
                break;
        }

    }
}
