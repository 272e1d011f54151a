/*
 * Shows the main menu and opens a separate screen for each menu button. onCreate inflates the
 * layout, and initView then registers this activity as the one shared click listener for every
 * button. onClick maps the clicked view's id to a fully qualified activity class name and starts
 * that activity.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.xztechan.R;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only searches the inflated
		// content; without it every lookup returns null and the first setOnClickListener throws.
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * Looks up the eleven menu buttons and points all of them at this activity, so onClick has to
	 * tell them apart by view id.
	 */
	private void initView() {
		Button jbt_main_gotoMap = (Button) findViewById(R.id.jbt_main_gotoMap);
		Button jbt_main_gotoHotline = (Button) findViewById(R.id.jbt_main_gotoHotline);
		Button jbt_main_moreInfo = (Button) findViewById(R.id.jbt_main_moreInfo);
		Button jbt_main_aboutus = (Button) findViewById(R.id.jbt_main_aboutus);
		Button jbt_main_feedback = (Button) findViewById(R.id.jbt_main_feedback);
		Button jbt_main_companyweb = (Button) findViewById(R.id.jbt_main_companyweb);
		Button jbt_main_notification = (Button) findViewById(R.id.jbt_main_notification);
		Button jbt_main_favorite = (Button) findViewById(R.id.jbt_main_favorite);
		Button jbt_main_login = (Button) findViewById(R.id.jbt_main_login);
		Button jbt_main_share = (Button) findViewById(R.id.jbt_main_share);
		Button jbt_main_homepage = (Button) findViewById(R.id.jbt_main_homepage);
		
		jbt_main_gotoMap.setOnClickListener(this);
		jbt_main_gotoHotline.setOnClickListener(this);
		jbt_main_moreInfo.setOnClickListener(this);
		jbt_main_aboutus.setOnClickListener(this);
		jbt_main_feedback.setOnClickListener(this);
		jbt_main_companyweb.setOnClickListener(this);
		jbt_main_notification.setOnClickListener(this);
		jbt_main_favorite.setOnClickListener(this);
		jbt_main_login.setOnClickListener(this);
		jbt_main_share.setOnClickListener(this);
		jbt_main_homepage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new Intent. The target is named by a string, so a wrong or
		// undeclared class name is only found when startActivity runs, and it fails with
		// ActivityNotFoundException.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.jbt_main_gotoMap:
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.MapGuideActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_gotoHotline:
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.HotlineNumberListActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_moreInfo:
			// setClassName(Context, String) pairs the class with this app's own package, so these
			// com.android.ui classes must live inside this app even though their package differs.
			intent.setClassName(getApplicationContext(), "com.android.ui.MoreActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_aboutus:
			intent.setClassName(getApplicationContext(), "com.android.ui.AboutActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_feedback:
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.FeedBackActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_companyweb:
			intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.CompanyWebActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_notification:
			intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.NotificationActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_favorite:
			intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.FavoriteActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_login:
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
			startActivity(intent);
			break;
		case R.id.jbt_main_homepage:
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.HomePageActivity");
			startActivity(intent);
			break;

		// Any id without its own case lands here, and the unused intent is simply discarded.
		default:
			break;
		}
	}
}
