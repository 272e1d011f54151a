/*
 * Shows the steps of a route received as a serialized RouteInfo under the "routeInfo" extra: a
 * heading from the user's position to the target, the distance in kilometres, and a list of stops.
 * initData must run before initView, because initView reads routeInfo. The list adapter wraps the
 * key points with an extra start row and end row. A tap on the map area opens the map guide
 * screen.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.RouteInfo;
import com.tordero.netschool.utils.DensityUtil;

import java.text.DecimalFormat;

public class RouteInfoListActivity extends BaseActivity {
	private RouteInfo routeInfo;
	private TextView jtv_startToEnd;
	private ListView jlv_routeinfolist;
	private TextView jtv_distance;
	private RelativeLayout jrl_goMapView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeinfolist);
		initData();
		initView();
	}
	private void initData() {
		Intent intent = getIntent();
		// The route must be passed under "routeInfo"; every later view step reads it.
		routeInfo = (RouteInfo) intent.getSerializableExtra("routeInfo");
	}

	private void initView() {
		jtv_startToEnd = (TextView)findViewById(R.id.jtv_startToEnd);
		jtv_startToEnd.setText("我的位置→"+routeInfo.getTargetLocationName());
		jtv_distance = (TextView)findViewById(R.id.jtv_distance);
		// The distance is divided by 1000 and shown with two decimals, so a value of 1234 displays
		// as "1.23公里".
		double distance_d = routeInfo.getDistance();
		DecimalFormat df = new DecimalFormat("0.00"); 
		String distance = df.format(distance_d/1000);
		jtv_distance.setText(distance+"公里");
		jrl_goMapView = (RelativeLayout)findViewById(R.id.jrl_goMapView);
		jlv_routeinfolist = (ListView)findViewById(R.id.jlv_routeinfolist);
		jlv_routeinfolist.setAdapter(new RouteInfoListAdapter());
		setViewOnClick();
	}
	
	private void setViewOnClick() {
		jrl_goMapView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.MapGuideActivity");
				// The map screen is started without extras, and this screen stays on the back
				// stack.
				startActivity(intent);
			}
		});
	}

	private class RouteInfoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Two rows are added for the start and the target, so 3 key points give 5 rows: row 0
			// is the start, rows 1 to 3 are the key points, and row 4 is the target.
			return routeInfo.getKeyPointInfos().size()+2;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 is the start row, so row 1 gives key point 0, as getView shows.
			return position==0?"我的位置":position==routeInfo.getKeyPointInfos().size()+1?routeInfo.getTargetLocationName():routeInfo.getKeyPointInfos().get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when no convertView is given, and its
			// child views are cached in a ViewHolder tag. A recycled row keeps its old icon and
			// size, so every branch below sets the icon, text size and text.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.routeinfo_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.jiv_routeInfoItemIcon);
				holder.message = (TextView) convertView.findViewById(R.id.jtv_routeInfoItemMsg);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(position == 0){
				holder.icon.setImageResource(R.drawable.icon_nav_start);
				// The value converted from dip is in pixels, so it is applied as pixels.
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 11));
				holder.message.setText("我的位置");
			}else if(position == (routeInfo.getKeyPointInfos().size()+1)){
				holder.icon.setImageResource(R.drawable.icon_nav_end);
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 11));
				holder.message.setText(routeInfo.getTargetLocationName());
			}else{
				holder.icon.setImageResource(R.drawable.icon_nav_node);
				// Key point rows use a smaller 9 dip text than the 11 dip start and end rows.
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 9));
				holder.message.setText(routeInfo.getKeyPointInfos().get(position-1));
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the two child views of a row so getView skips findViewById when it reuses the row.
	 */
	private static class ViewHolder{
		public ImageView icon;
		public TextView message;
	}
}
