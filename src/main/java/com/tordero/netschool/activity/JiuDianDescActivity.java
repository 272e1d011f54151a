/*
 * Shows the company introduction screen with the back button hidden. Tapping the web address text
 * opens it in a browser.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.xztechan.R;

/**
 * 公司介绍
 */
public class JiuDianDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tordero);
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.jtv_title_name);
		title.setText("示例科技");
		
		final TextView jte_company_web = (TextView) findViewById(R.id.jte_company_web);
		jte_company_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://"+jte_company_web.getText().toString());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}
}
