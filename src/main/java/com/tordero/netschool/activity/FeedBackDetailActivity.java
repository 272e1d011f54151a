/*
 * Shows one feedback entry passed in by FeedListActivity: the user's message and the reply, with a
 * placeholder text when no reply is present. initData must run before initView because the view
 * setup reads mFeedMessage.
 */
package com.tordero.netschool.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.FeedMessage;

import org.apache.commons.lang3.StringUtils;

public class FeedBackDetailActivity extends BaseActivity {

    private FeedMessage mFeedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // The message arrives as the Serializable "feedMessage" extra that rows of
        // FeedListActivity put on the Intent.
        mFeedMessage = (FeedMessage) getIntent().getSerializableExtra("feedMessage");
    }

    private void initView() {
        setContentView(R.layout.activity_feedback_detail);
        Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
        jbt_goback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        jtv_title_name.setText("留言反馈");
        TextView jtv_feedDetail_replay = (TextView) findViewById(R.id.jtv_feedDetail_replay);
        String replay_content = mFeedMessage.getReply_content();
        // isEmpty covers both a null reply and an empty one, so either case shows the no-reply
        // text.
        if (StringUtils.isEmpty(replay_content)) {
            replay_content = "暂无回复";
        }
        jtv_feedDetail_replay.setText(replay_content);
        TextView jtv_feedDetail_leave_msg = (TextView) findViewById(R.id.jtv_feedDetail_leave_msg);
        jtv_feedDetail_leave_msg.setText(mFeedMessage.getLeave_content());
    }
}
