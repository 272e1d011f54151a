/*
 * Shows the steps of a single transit plan. onCreate reads the step texts, the destination name
 * and the distance in metres from the launching Intent, then fills the header and a list. The list
 * places the steps between a fixed start row and a destination row, so each row index is one more
 * than its step index. initData must run before initView, because the header and the adapter read
 * the fields it fills. Tapping the map area opens the map guide activity.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.utils.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransitPlanItemProgressActivity extends BaseActivity{
	private ListView jlv_routeinfolist;
	private RelativeLayout jrl_goMapView;
	private ArrayList<String> planProgressMsgs;
	private String targetName;
	private String tag="TransitPlanItemProgressActivity";
	/**
	 * Plan length in metres as sent by the caller; it is 0 when the extra is absent.
	 */
	private int distance;
	private TextView jtv_startToEnd;
	private TextView jtv_distance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_routeinfolist);
		
		
		initData();

		initView();

	}
	
	private void initData() {
		Intent intent=getIntent();
		planProgressMsgs=intent.getStringArrayListExtra("transitPlanDescription");
		
		// The caller puts a String under this key, so the returned CharSequence can be cast back
		// to String.
		targetName=(String) intent.getCharSequenceExtra("targetName");
		distance=intent.getIntExtra("distance", 0);
		Log.i(tag, "planProgressMsgs="+planProgressMsgs);
		Log.i(tag, "targetName="+targetName);
		Log.i(tag, "distance:"+distance);
		
	}

	private void initView() {
		jtv_startToEnd=(TextView) findViewById(R.id.jtv_startToEnd);
		jtv_startToEnd.setText("我的位置→"+targetName);
		jtv_distance=(TextView) findViewById(R.id.jtv_distance);
		// Widening to double before dividing keeps the fraction. For example, 2350 metres shows as
		// 2.35 and 800 shows as 0.80, since the pattern always prints two decimals.
		double distance_d=this.distance;
		DecimalFormat df=new DecimalFormat("0.00");
		String distance=df.format(distance_d/1000);
		jtv_distance.setText(distance+"公里");
		jrl_goMapView=(RelativeLayout) findViewById(R.id.jrl_goMapView);
		jlv_routeinfolist=(ListView) findViewById(R.id.jlv_routeinfolist);
		jlv_routeinfolist.setAdapter(new RouteInfoListAdapter());
		
		setViewOnClick();
		
	}
	
	
	private void setViewOnClick() {
		jrl_goMapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.MapGuideActivity");
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Draws the start row, one row per step and the destination row, all read straight from
	 * planProgressMsgs. That list must be set before the adapter is attached.
	 */
	private class RouteInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// extra rows for the start and end points
			return planProgressMsgs.size()+2;
		}

		@Override
		public Object getItem(int position) {
			
			// Positions are offset by one from the message list because row 0 is the start point,
			// so each row gives the text getView shows.
			return position==0?"我的位置":position==planProgressMsgs.size()+1?targetName:planProgressMsgs.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView==null) {
				convertView=View.inflate(getApplicationContext(), R.layout.routeinfo_item, null);
				holder=new ViewHolder();
				holder.icon=(ImageView) convertView.findViewById(R.id.jiv_routeInfoItemIcon);
				holder.message=(TextView) convertView.findViewById(R.id.jtv_routeInfoItemMsg);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if (position==0) {
				holder.icon.setImageResource(R.drawable.icon_nav_start);
				// The size is given in dp and converted to pixels, so the unit passed must be
				// COMPLEX_UNIT_PX. The start and end rows use 13dp and the step rows use 9dp.
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(),13));
				holder.message.setText("我的位置");
			}else if (position==planProgressMsgs.size()+1) {
				holder.icon.setImageResource(R.drawable.icon_nav_end);
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(),13));
				holder.message.setText(targetName);
			}else{
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(),9));
				// Positions 1 to size map to steps 0 to size-1.
				String msg=planProgressMsgs.get(position-1);
				// A step starting with this prefix gets the foot icon and any other step gets the
				// bus icon. Both branches set an icon, so a recycled row never keeps a stale one.
				if (msg.startsWith("步行")) {
					holder.icon.setImageResource(R.drawable.icon_nav_foot);
				}else{
					holder.icon.setImageResource(R.drawable.icon_nav_bus);
				}
				holder.message.setText(msg);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the icon and text views of one row, so a recycled row skips the view lookups.
	 */
	private static class ViewHolder{
		public ImageView icon;
		public TextView message;
	}
	

}
