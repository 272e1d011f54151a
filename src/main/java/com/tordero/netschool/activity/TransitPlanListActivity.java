/*
 * Lists the alternative transit plans to one destination, all carried in a serialized
 * TransitPlanInfo from the launching Intent. The header shows the destination and the overall
 * distance. Each row shows a numbered plan, its stops joined by arrows and that plan's own
 * distance in kilometres. The plan summaries, per-plan distances and per-plan step descriptions
 * are all read by the same position, so they must line up index for index. Tapping a row opens
 * TransitPlanItemProgressActivity for that plan, and tapping the map area opens the map guide.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.TransitPlanInfo;

import java.text.DecimalFormat;

public class TransitPlanListActivity extends BaseActivity{
	private ListView jlv_transitplanlist;
	private RelativeLayout jrl_transitGoMapView;
	private TransitPlanInfo transitPlanInfo;
	private TextView jtv_transitDistance;
	private TextView jtv_transitStartToEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_transitplanlist);
		
		
		initData();

		initView();

	}
	
	private void initData() {
		Intent intent=getIntent();
		// Every later method dereferences transitPlanInfo, so the caller must supply this extra.
		transitPlanInfo=(TransitPlanInfo) intent.getSerializableExtra("transitPlanInfo");
		
		
	}

	private void initView() {
		jtv_transitStartToEnd=(TextView) findViewById(R.id.jtv_transitStartToEnd);
		jtv_transitStartToEnd.setText("我的位置→"+transitPlanInfo.getTargetLocationName());
		jtv_transitDistance=(TextView) findViewById(R.id.jtv_transitDistance);
		// getDistance is in metres. Dividing as a double and formatting with two fixed decimals
		// turns 12340 into 12.34.
		double distance_d=transitPlanInfo.getDistance();
		DecimalFormat df=new DecimalFormat("0.00");
		String distance=df.format(distance_d/1000);
		jtv_transitDistance.setText(distance+"公里");
		jrl_transitGoMapView=(RelativeLayout) findViewById(R.id.jrl_transitGoMapView);
		jlv_transitplanlist=(ListView) findViewById(R.id.jlv_transitplanlist);
		jlv_transitplanlist.setAdapter(new RouteInfoListAdapter());
		
		setViewOnClick();
		
	}
	
	
	private void setViewOnClick() {
		jrl_transitGoMapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.MapGuideActivity");
				startActivity(intent);
			}
		});
		
		// The clicked position indexes the distance list and the description list directly,
		// because each row position equals its plan index.
		jlv_transitplanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// These keys match the ones TransitPlanItemProgressActivity.initData reads:
				// targetName, distance and transitPlanDescription.
				intent.putExtra("targetName", transitPlanInfo.getTargetLocationName());
				intent.putExtra("distance", transitPlanInfo.getPlanDistances().get(position));
				intent.putStringArrayListExtra("transitPlanDescription", transitPlanInfo.getTransitPlanDescriptions().get(position));
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.TransitPlanItemProgressActivity");
				startActivity(intent);
			}
		});
		
	}

	private class RouteInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the plan summary list only, so the distance and description
			// lists need at least as many entries.
			return transitPlanInfo.getTransitPlanInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return transitPlanInfo.getTransitPlanInfo().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=View.inflate(getApplicationContext(), R.layout.transitplanlist_item, null);
				holder=new ViewHolder();
				holder.jtv_planDistance=(TextView) convertView.findViewById(R.id.jtv_planDistance);
				holder.jtv_planNum=(TextView) convertView.findViewById(R.id.jtv_planNum);
				holder.jtv_transitPlanInfo=(TextView) convertView.findViewById(R.id.jtv_transitPlanInfo);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Plans are numbered from 1, so position 0 shows plan 1.
			holder.jtv_planNum.setText("方案"+(position+1)+":");
			// plan stops are separated by "_"; join them with arrows
			String[] strs=transitPlanInfo.getTransitPlanInfo().get(position).split("_");
			StringBuilder sb=new StringBuilder();
			// A summary "A_B_C" builds "A→B→C→" here.
			for (int i = 0; i < strs.length; i++) {
				sb.append(strs[i]+"→");
			}
			// Drops the arrow added after the last stop. split always returns at least one
			// element, so at least one arrow has been appended.
			sb.deleteCharAt(sb.length()-1);
			holder.jtv_transitPlanInfo.setText(sb.toString());
			// Each plan's distance, in metres, is formatted the same way as the header distance.
			double distance_d=transitPlanInfo.getPlanDistances().get(position);
			DecimalFormat df=new DecimalFormat("0.00");
			String distance=df.format(distance_d/1000);
			holder.jtv_planDistance.setText(distance+"公里");
			return convertView;
		}
		
	}
	private static class ViewHolder{
		public TextView jtv_transitPlanInfo;
		public TextView jtv_planNum;
		public TextView jtv_planDistance;
	}
	

}
