/*
 * Shows a Baidu map of company markers, finds the user's position and plans a driving, bus or
 * walking route from there to a tapped marker. Company data comes either from the launching intent
 * or from a background HTTP fetch whose result reaches startShowMap through the handler on the
 * main thread. mCompanyInfos and mGeoPoints are kept index-aligned, and clickedPointIndex,
 * myLocationPoint and currentCity, set by the tap, location and reverse-geocode callbacks, feed
 * the three search methods. Search callbacks draw the first plan and enable the details button,
 * which builds a summary, reverse-geocodes the destination and opens a list activity.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.xztechan.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.adapter.MKSearchListenerAdapter;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.bean.RouteInfo;
import com.tordero.netschool.bean.TransitPlanInfo;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;
import com.tordero.netschool.view.MyMapView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The BMapManager created in checkKey is shared by every MKSearch this activity creates and is
 * passed to each one's init.
 */
public class MapGuideActivity extends BaseActivity { 
	private static String tag = "MapGuideActivity"; 
	private MyMapView mMapView;
	private List<CompanyInfo> mCompanyInfos;
	/**
	 * Marker positions in micro-degrees, same order and size as mCompanyInfos; built by
	 * startShowMap, so null until the company data is drawn.
	 */
	private List<GeoPoint> mGeoPoints; 
	private View subsidiaryPop; 
	private LocationClient mLocationClient; // 定位初始化 
	private MapController mMapController;
	/**
	 * Set after the first location fix, so later fixes from the periodic client are ignored.
	 */
	private boolean isLocated = false; 
	public BDLocationListener myListener = new MyLocationListener();// 声明定位类 
	private BMapManager mBMapManager;
	private TextView jtv_cityName;
	private MKSearch mMKsearch;
	private String currentCity;
	/**
	 * Index of the last tapped marker into both mCompanyInfos and mGeoPoints; all three search
	 * methods read it.
	 */
	private int clickedPointIndex;
	private RelativeLayout jll_drive;
	private RelativeLayout jll_bybus;
	private RelativeLayout jll_byfoot;
	private ImageButton jib_routeInfo;
	/**
	 * True only once a search callback has drawn a plan; the details button checks it before
	 * reading currentRoute or currentTransitResult.
	 */
	private boolean isSelectedTracficMode =false;
	private Button jbt_goback;
	private Button jbt_head_right;
	private Thread thread;
	/**
	 * Created as a field while the activity is built on the main thread, so it runs on the main
	 * looper; the fetch thread posts to it so the map is drawn on the UI thread.
	 */
	private Handler handler = new Handler() { 
		
		@Override 
		public void handleMessage(Message msg) {
			
			// Closes the dialog opened in initData before drawing the markers.
			PromptManager.closeProgressDialog();
			startShowMap();
		}
	}; 
	
	/**
	 * The user's first fix in micro-degrees; start node of every route search, null until that fix
	 * arrives.
	 */
	private GeoPoint myLocationPoint;
	/**
	 * Chooses which stored result the details button reads: currentTransitResult when true,
	 * currentRoute otherwise.
	 */
	private boolean isDisplayTransitInfo;
	private MKRoute currentRoute;
	private String targetLocationName;
	MKTransitRouteResult currentTransitResult;
	/**
	 * Toggled by marker taps: true while the pop view is open over a marker.
	 */
	private boolean isSubCompanySelected;
	/**
	 * Marker drawable chosen in initData before itemDraw reads it.
	 */
	private int overlayIconId; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView, so the map manager is initialised before the layout's map
		// view is created.
		checkKey();
		
		setContentView(R.layout.activity_mapguide);
		
		initData();
	
	}


	/** 
	 * 初始化数据 
	 */
	private void initData() { 
		mCompanyInfos=new ArrayList<CompanyInfo>();
		// A company passed in the intent means one marker, drawn at once; otherwise the list is
		// fetched from the server.
		CompanyInfo targetCompanyInfo=(CompanyInfo) getIntent().getSerializableExtra("companyInfo");
		
		if(targetCompanyInfo!=null){//跳转
			mCompanyInfos.clear();
			mCompanyInfos.add(targetCompanyInfo);
			overlayIconId=R.drawable.iconmarka;
			init();
			// Drawn directly since the data is already here; init must run first because
			// startShowMap adds overlays to mMapView.
			startShowMap();
		}else{//正常获取数据
			PromptManager.showProgressDialog(this);
			thread=new Thread(){
				public void run() { 
					String result=HttpClientUtil.httpClientGet("m=Interface&a=companies", null);
					// Runs off the UI thread. The handler message then draws the map on the main
					// thread. If parsing fails or returns null, startShowMap shows the no-company
					// dialog: a body that is not JSON leaves the list empty.
					try {
						mCompanyInfos=JSONArray.parseArray(result,CompanyInfo.class);
					} catch (JSONException e) {
					}
					handler.sendEmptyMessage(0); 
				}; 
			};
			thread.start();
			overlayIconId=R.drawable.other_marker;
			// init runs while onCreate still holds the main thread, so the handler's startShowMap,
			// queued on that same thread, always comes after it.
			init();
		}
	} 

	private void startShowMap() {
		if(mCompanyInfos==null||mCompanyInfos.size()==0){
			PromptManager.showErrorDialog(this,"对不起,暂无公司信息!");	
		}else{
			mGeoPoints=new ArrayList<GeoPoint>();
			for(int i=0;i<mCompanyInfos.size();i++){
				// Degrees times 1E6 truncated to int, e.g. latitude 30.5 becomes 30500000, the
				// unit GeoPoint takes.
				mGeoPoints.add(new GeoPoint((int) (mCompanyInfos.get(i).getLatitude()*1E6),(int)( mCompanyInfos.get(i).getLongitude()*1E6)));
			}
			// The pop view is created after the markers, but it is only shown once a marker is
			// tapped.
			itemDraw(); 
			initPop(); 
		}
	}


	/** 
	 * 百度地图key验证 
	 */
	private void checkKey() { 
		// The manager is kept for initialising mMKsearch and the per-request MKSearch objects
		// later.
		mBMapManager = new BMapManager( getApplicationContext()); 
		mBMapManager.init(ConstantValue. KEY , new MKGeneralListener() { 

			@Override 
			public void onGetPermissionState( int iError) { 
				// Only the codes tested here raise a toast; any other code is ignored.
				if (iError == 300) { 
					Toast.makeText( getApplicationContext(), "对不起，您没有地图访问权限" ,Toast. LENGTH_SHORT).show(); 
				} 
			} 

			@Override 
			public void onGetNetworkState( int iError) { 
				if (iError == 2) { 
					Toast.makeText( getApplicationContext(), "请检查您的设备网络" ,Toast. LENGTH_SHORT).show(); 
				} 
			} 
		}); 
	} 

	/** 
	 * 初始化操作 
	 */
	private void init() { 
		jbt_goback=(Button) findViewById(R.id.jbt_goback);
		TextView mTitleName=(TextView) findViewById(R.id.jtv_title_name);
		mTitleName.setText(R.string.mapTitleName);
		
		jbt_head_right=(Button) findViewById(R.id.jbt_head_right);
		jbt_head_right.setVisibility(View.VISIBLE);
		jib_routeInfo=(ImageButton) findViewById(R.id.jib_routeInfo);
		// Listeners are set before the map exists; the details button only toasts until a route
		// has been drawn.
		setViewClickListener();
		
		mMapView=(MyMapView) findViewById(R.id.mapView); 
		// 设置启用内置的缩放控件 
		mMapView.setBuiltInZoomControls( true);
		
		// 设置允许移动和缩放地图的属性 
		mMapController=mMapView.getController(); 
		// Starts at a wide zoom; location() zooms in only when a single company is listed.
		mMapController.setZoom((float) 5.0);
		mMapController.setRotationGesturesEnabled( true);
		mMapController.setScrollGesturesEnabled( true);
		// Only configures the client; it starts in onResume, after initMKSearcher below has
		// created mMKsearch, which location() uses.
		locatePosition();
		
		initMKSearcher();
	
	}
	
	/**
	 * 针对相应按钮设置点击事件
	 */
	private void setViewClickListener(){
		//头部左边返回按钮事件
		jbt_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//头部右边分公司按钮事件
		jbt_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this activity before opening the sub-company list, so going back does
				// not return to this map.
				finish();
				Intent intent=new Intent();
				intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.SubCompanyActivity");
				startActivity(intent);
			}
		});
		
		//详细交通工具提示
		jib_routeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is shown after the call because the summary is finished
				// asynchronously: the reverse-geocode callback closes the dialog and opens the
				// list.
				if (isSelectedTracficMode) {
					if (isDisplayTransitInfo) {
						initTransitRoutePlans(currentTransitResult);
					} else {
						initCurrentRouteInfo(currentRoute);
					}
					PromptManager.showProgressDialog(MapGuideActivity.this);

				} else{
					Toast.makeText(getApplicationContext(), "请选择交通方式",Toast. LENGTH_SHORT).show(); 
				}
			}
		});
	}


	private void locatePosition(){
		mLocationClient=new LocationClient(getApplicationContext()); 
		LocationClientOption option= new LocationClientOption();
		option.setOpenGps( true); 			// 打开gps 
		option.setAddrType("all"); 			// 返回的定位结果包含地址信息 
		option.setCoorType("bd09ll"); 		// 返回的定位结果是百度经纬度,默认值gcj02 
		option.setScanSpan(5000); 			// 设置发起定位请求的间隔时间为5000ms 
		option.disableCache( true); 		// 禁止启用缓存定位 
		option.setPoiNumber(5); 			// 最多返回POI个数 
		option.setPoiDistance( 1000); 	// poi查询距离 
		option.setPoiExtraInfo(true); 		// 是否需要POI的电话和地址等详细信息 
		mLocationClient.setLocOption(option); 
		mLocationClient.registerLocationListener(myListener);
	
	}
	
	/**
	 * Handles only the first fix: stores the user's point, centres the map and asks for the
	 * current city by reverse geocode.
	 */
	private void location(BDLocation location){
		MyLocationOverlay myLocationOverlay= new MyLocationOverlay( mMapView);	 
		LocationData locData = new LocationData(); 
		locData.latitude=location.getLatitude();//设置定位数据的纬度
		locData.longitude=location.getLongitude();
		// Kept as the start node of every route search.
		myLocationPoint=new GeoPoint((int) (locData.latitude*1E6), (int) (locData.longitude*1E6));
		myLocationOverlay.setData(locData); 
		mMapView.refresh(); 
		int la=0;
		int lo=0;
		// A list holding a single company means the activity came from a company detail page. In
		// that case the map centres on that company at zoom 12 instead of on the user. The network
		// thread leaves the list null when there are no companies.
		if(mCompanyInfos!=null&&mCompanyInfos.size()==1){//从公司详情页跳转过来的
			la=(int) (mCompanyInfos.get(0).getLatitude()*1E6);
			lo=(int) (mCompanyInfos.get(0).getLongitude()*1E6);
			mMapView.getController().setZoom((float)12.0);
		}else{
			la=(int) (locData.latitude*1E6);
			lo=(int) (locData.longitude*1E6);
		}
		GeoPoint point=new GeoPoint(la,lo);
		// Centres on the company or the user depending on the branch above.
		mMapController.animateTo(point );  
		Log.i(tag, "要获取城市信息的地理坐标是："+myLocationPoint );
		//传一个点到反编码
		mMKsearch.reverseGeocode(myLocationPoint );
		
		// Set last so later fixes from the 5000 ms polling skip this method.
		isLocated =true; 
	}
	
	/** 
     * 定位SDK监听函数 
     */ 
	public class MyLocationListener implements BDLocationListener { 

		@Override 
		public void onReceiveLocation(BDLocation location) { 

			if (location == null)
				return ; 
			if(isLocated==false){
				location(location);
			}
		} 

		@Override 
		public void onReceivePoi(BDLocation poiLocation) { 
		} 
	} 
	
	/** 
	 * 初始化Popupwindow的内容 
	 */
	private void initPop() { 
		subsidiaryPop= View.inflate( this, R.layout.subsidiarypop, null);
		
		jtv_cityName=(TextView) subsidiaryPop.findViewById(R.id.jtv_cityname);
		jll_drive=(RelativeLayout) subsidiaryPop.findViewById(R.id.jll_drive);
		jll_bybus=(RelativeLayout) subsidiaryPop.findViewById(R.id.jll_bybus);
		jll_byfoot=(RelativeLayout) subsidiaryPop.findViewById(R.id.jll_byfoot);
		setPopViewListener();
		
		// Added with no geo point and hidden; onTap gives it a position via updateViewLayout when
		// a marker is tapped.
		MapView.LayoutParams params = new MapView.LayoutParams( MapView.LayoutParams. WRAP_CONTENT, MapView.LayoutParams. WRAP_CONTENT,null, MapView.LayoutParams. BOTTOM_CENTER ); 
		subsidiaryPop.setVisibility( View.INVISIBLE);
		mMapView.addView(subsidiaryPop, params); 
	} 
	

	private void initMKSearcher() {
		// 初始化建议查询
		mMKsearch = new MKSearch();
		MKSearchListener mkSearchListener=new MySearchListener();
		mMKsearch.init(mBMapManager, mkSearchListener);
	}


	private void setPopViewListener() {
		jll_drive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(tag, "自驾路线");
				// The pop view is hidden right after starting the search; the route appears when
				// the callback arrives.
				searchDriveRoute();
				subsidiaryPop.setVisibility(View.GONE);
			}

		});
		
		jll_bybus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				Log.i(tag, "公交换乘路线");
				searchBusTransit();
				subsidiaryPop.setVisibility(View.GONE);
			}

		});
		
		jll_byfoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(tag, "步行路线");
				Log.i(tag,"被点击的分公司角标是："+clickedPointIndex);
				searchWalkRoute();
				subsidiaryPop.setVisibility(View.GONE);
			}
			
		});
	}


	/** 
	 * 描绘底部位置图案 
	 */
	private void itemDraw() {
		// onTap toggles the pop view: a tap while it is closed opens it over the tapped marker,
		// the next tap on any marker closes it. clickedPointIndex is updated on both, e.g. tapping
		// marker 2 opens at 2, then tapping marker 0 closes it and leaves the index at 0.
		ItemizedOverlay<OverlayItem> overlay= new ItemizedOverlay<OverlayItem>( getResources().getDrawable( overlayIconId),mMapView) { 

			@Override 
			protected boolean onTap(int index) { 
				if (!isSubCompanySelected) {
					jib_routeInfo.setVisibility(View.VISIBLE);
					subsidiaryPop.setVisibility(View.VISIBLE);
					OverlayItem item = getItem(index);  
					MapView.LayoutParams params = new MapView.LayoutParams( MapView.LayoutParams. WRAP_CONTENT, MapView.LayoutParams. WRAP_CONTENT,item.getPoint(), MapView.LayoutParams. BOTTOM_CENTER ); 
					mMapView.updateViewLayout(subsidiaryPop, params); 
					jtv_cityName.setText(item. getTitle()); 
					// Overlay items were added in mCompanyInfos order, so index picks the same
					// company.
					GeoPoint point=new GeoPoint((int) (mCompanyInfos.get(index).getLatitude()*1E6), (int) (mCompanyInfos.get(index).getLongitude()*1E6));
					mMapView.getController().animateTo(point );
					// isShown is false if the pop view or any parent is not visible, leaving the
					// flag clear so the next tap opens it again.
					if(subsidiaryPop.isShown()) isSubCompanySelected=true;
				}else{
					subsidiaryPop.setVisibility(View.GONE);
					isSubCompanySelected=false;
				}
				clickedPointIndex=index;

				return super .onTap(index); 
			} 
		}; 

		// Items are added before the overlay goes on the map and the view is refreshed.
		setData(overlay);
		mMapView.getOverlays().add(overlay);  
		mMapView.refresh(); 
	} 

	/** 
	 * 设置描绘的位置 
	 * @param overlay 
	 */
	private void setData(ItemizedOverlay<OverlayItem> overlay) { 
		for ( int i = 0; i < mGeoPoints.size(); i++) {
			// The title is the company address, shown in the pop view on tap; the snippet is a
			// fixed text plus the index.
			OverlayItem item = new OverlayItem(mGeoPoints.get(i), mCompanyInfos.get(i). getAddress(), "丽水嘉园" + i);
			overlay.addItem(item); 
		} 
	}
	
	private void searchDriveRoute(){
		//驾车路线规划得到始末结点的经纬度
		MKPlanNode startNode = new MKPlanNode(); 
		startNode.pt = myLocationPoint;
		MKPlanNode endNode = new MKPlanNode(); 
		// myLocationPoint stays null before the first fix, and currentCity stays null until the
		// reverse geocode answers.
		endNode.pt = mGeoPoints.get(clickedPointIndex);
		
		//设置驾乘策略，并搜索
		mMKsearch.setDrivingPolicy(0); 
		mMKsearch.drivingSearch(currentCity, startNode,mCompanyInfos.get(clickedPointIndex).getAddress() ,endNode); 
		Log.i(tag, "当前城市："+currentCity+";目的城市："+mCompanyInfos.get(clickedPointIndex).getAddress());
		isDisplayTransitInfo=false;
		// The earlier result no longer matches the chosen way; this search's callback sets the
		// mode again.
		isSelectedTracficMode=false;
	}
	
	private void searchBusTransit(){
		MKPlanNode startNode = new MKPlanNode(); 
		startNode.pt = myLocationPoint;
		
		MKPlanNode endNode = new MKPlanNode(); 
		endNode.pt = mGeoPoints.get(clickedPointIndex);
		mMKsearch.transitSearch(currentCity, startNode, endNode); 
		// Tells the details button to read currentTransitResult rather than currentRoute.
		isDisplayTransitInfo=true;
		isSelectedTracficMode=false;
	}
	
	private void searchWalkRoute(){
		MKPlanNode startNode = new MKPlanNode(); 
		startNode.pt = myLocationPoint;
		
		MKPlanNode endNode = new MKPlanNode(); 
		endNode.pt = mGeoPoints.get(clickedPointIndex);
		Log.i(tag, "start:"+myLocationPoint+";end:"+mGeoPoints.get(clickedPointIndex));
		mMKsearch.walkingSearch(currentCity, startNode,mCompanyInfos.get(clickedPointIndex).getAddress() ,endNode); 
		Log.i(tag, "当前城市："+currentCity+";目的城市："+mCompanyInfos.get(clickedPointIndex).getAddress());
		isDisplayTransitInfo=false;
		isSelectedTracficMode=false;
	}
	
	
	/**
	 * Listener for mMKsearch; each route callback draws only the first route of the first plan and
	 * stores what the details button needs.
	 */
	private class MySearchListener extends MKSearchListenerAdapter{

		/** 
		 * 根据给定的地理坐标获得该地理坐标的地址信息
		 */
		@Override 
		public void onGetAddrResult(MKAddrInfo result, int iError) { 

			// A failed lookup has no result and leaves currentCity as it was.
			if (iError != 0 || result == null) {
				return;
			}
			//得到当前经纬度的城市信息
			MKGeocoderAddressComponent addressComponents = result.addressComponents; 
			// Used as the city argument of all three route searches.
			currentCity=addressComponents.city;
			Log.i(tag, "获取到当前城市了："+currentCity);
		} 

		/**
		 * 根据参数计算驾车图路线好的回调函数
		 */
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {
			//错误号可以用来定位错误原因
			if( error != 0 || res == null){
				Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_LONG).show();
				return ;
			} 
			RouteOverlay routeOverlay = new RouteOverlay(MapGuideActivity.this,  mMapView);

			int numPlan = res.getNumPlan(); //返回方案个数
			//此处只展示一个方案
			if(numPlan>0){
				MKRoutePlan mkRoutePlan=res.getPlan( 0);
				MKRoute route = mkRoutePlan.getRoute(0);
				routeOverlay.setData(route); //获取第一个方案的第一条路线
				mMapView.setMKRoute(route);
				// Kept for the details button, which reads it when isDisplayTransitInfo is false.
				currentRoute=route;
				showRoute(routeOverlay);
				
				mMapView.refresh();    //执行此方法后才能看到路径 
				
				isSelectedTracficMode=true;
			}
		}
		/** 
		 * 根据参数计算公交出行路线好的回调函数
		 */
		@Override 
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) { 

			//错误号可以用来定位错误原因
			if (res == null || error != 0) {
				Toast.makeText( getApplicationContext(), "未查询到结果" , Toast.LENGTH_LONG).show();
				return; 
			}
			
			TransitOverlay transitOverlay = new TransitOverlay( MapGuideActivity. this, mMapView); 
			//此处只展示一个方案
			int numPlan=res.getNumPlan(); //每个方案里面还有方案
			if(numPlan>0){
				MKTransitRoutePlan mkTransitRoutePlan=res.getPlan(0);
				Log.i(tag, "公交方案："+mkTransitRoutePlan.getContent());
			
				transitOverlay.setData(mkTransitRoutePlan); // 设置路线数据 
				showRoute(transitOverlay);
				
			}
			
			// The result is stored even when it has no plans. In that case the details button
			// stays off, as after a driving or walking search without plans.
			currentTransitResult=res;
			mMapView.refresh();// 刷新地图使路线生效 
			isSelectedTracficMode=numPlan>0;
		}
		/**
		 * 根据参数计算步行图路线好的回调函数
		 */
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {

			//错误号可以用来定位错误原因
			if( error != 0 || res == null){
				Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_LONG).show();
				return ;
			} 
			RouteOverlay routeOverlay = new RouteOverlay(MapGuideActivity.this,  mMapView);

			int numPlan = res.getNumPlan(); //返回方案个数
			//此处只展示一个方案
			if(numPlan>0){
				MKRoutePlan mkRoutePlan=res.getPlan( 0);
				MKRoute route = mkRoutePlan.getRoute(0);
				routeOverlay.setData(route); //获取第一个方案的第一条路线
				mMapView.setMKRoute(route);

				showRoute(routeOverlay);
				currentRoute= route;
				mMapView.refresh();    //执行此方法后才能看到路径 
				isSelectedTracficMode=true;
			}
		}
	}
	
	/**
	 * Swaps the drawn route: every RouteOverlay and TransitOverlay is removed before the new one
	 * is added, so the company markers stay and only one route shows.
	 */
	private void showRoute(ItemizedOverlay<OverlayItem> overlay) {

		List<Overlay> mapOverlays = mMapView.getOverlays();
		for (int i = 0; i < mapOverlays.size(); i++) {
			if ((mapOverlays.get(i) instanceof RouteOverlay) || (mapOverlays.get(i) instanceof TransitOverlay)) {
				mapOverlays.remove(i);
				// Steps back because removal shifts the next item into index i; without this, a
				// second route overlay right after the first would be skipped.
				i--;
			}
		}
		mapOverlays.add(overlay);
	}
	/**
	 * 初始化经过点信息
	 *
	 */
	 
	public void initTransitRoutePlans(MKTransitRouteResult result) {

		// For each plan this stores its summary, distance and a list of step texts, then sends
		// everything to TransitPlanListActivity once the destination's street name is known.
		final TransitPlanInfo transitPlanInfo = new TransitPlanInfo();
		//将换乘的关键点描述信息输出
		MKSearch mkSearch=new MKSearch();
		MKSearchListener mkSearchListener = new MKSearchListenerAdapter() {
			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {

				MKGeocoderAddressComponent mac = error==0&&result!=null?result.addressComponents:null;
				// If the lookup fails, or the street and number join to an empty string, the label
				// falls back to 终点.
				targetLocationName=mac==null?null:mac.street+mac.streetNumber;
				if(StringUtils.isEmpty(targetLocationName)){
					targetLocationName="终点";
				}
				Log.i(tag, "targetLocationName"+targetLocationName);
				transitPlanInfo.setTargetLocationName(targetLocationName);
				PromptManager.closeProgressDialog();
				startTransitPlanInfoActivity(transitPlanInfo);
			}
		};
		mkSearch.init(mBMapManager, mkSearchListener);
		// From the details button this result has at least one plan, since isSelectedTracficMode
		// is only set for transit when numPlan is above zero; plan 0 is read below.
		int numPlan=result.getNumPlan();
		for (int i = 0; i < numPlan; i++) {
			transitPlanInfo.getTransitPlanInfo().add( result.getPlan(i).getContent());
			transitPlanInfo.getPlanDistances().add(result.getPlan(i).getDistance());
			//每一个方案换乘的公交线路的路径信息
			MKTransitRoutePlan mkTransitRoutePlan=result.getPlan(i);
			int numLines = mkTransitRoutePlan.getNumLines();    //可以乘坐的公交车路线的条数
			int numRoute=mkTransitRoutePlan.getNumRoute();      //步行路线的条数
			
			// geoPoint is where the traveller stands in the chain; each matched line or walk moves
			// it to that leg's end.
			GeoPoint geoPoint = null;
			ArrayList<String> planTransitMethod=new ArrayList<String>();
			// Route 0 is taken as the first walk when it ends at line 0's boarding stop, or when the
			// plan has no line. A plan that starts at a stop has no such walk, and its chain starts
			// at that stop.
			if(numRoute>0&&(numLines==0||compareGeoPointAboutEquals(mkTransitRoutePlan.getLine(0).getGetOnStop().pt,mkTransitRoutePlan.getRoute(0).getEnd(),150))){
				geoPoint = mkTransitRoutePlan.getRoute(0).getEnd();
				planTransitMethod.add("步行"+mkTransitRoutePlan.getRoute(0).getDistance()+"米,到达"+(numLines==0?"终点":mkTransitRoutePlan.getLine( 0).getGetOnStop().name) );
			}else if(numLines>0){
				geoPoint = mkTransitRoutePlan.getLine(0).getGetOnStop().pt;
			}
			// Each pass tries to extend the chain from geoPoint by one bus line or walking leg, so
			// there are at most numLines+numRoute passes, less the first walk. If no line or
			// route starts at the current geoPoint, a pass adds nothing, so the list can end up
			// shorter than the number of legs.
			for(int j=planTransitMethod.size();j<numLines+numRoute;j++){
				// geoPoint changes inside this loop, so a later line that boards where an earlier
				// one alighted is chained in the same pass.
				for(int k=0;k<numLines;k++){
					MKLine line=mkTransitRoutePlan.getLine(k);  //只是获取当前路线的信息
					GeoPoint stopPoint=line.getGetOnStop().pt;
					// Stops match within grid cells of 150 micro-degrees; see
					// compareGeoPointAboutEquals.
					int divisor=150;
					if(compareGeoPointAboutEquals( stopPoint,geoPoint,divisor)){
						String busType="";
						// A line of type 0 gets the 公交 prefix; any other type gets no prefix.
						if(line.getType()==0){
							busType="公交";
						}
						
						planTransitMethod.add("乘坐"+busType+line.getTitle()+",经过"+line.getNumViaStops()+"站到"+line.getGetOffStop().name+"下车");
						geoPoint=line.getGetOffStop().pt;
					}
				}
				for (int k = 0; k < numRoute; k++) {
					MKRoute mkRoute =mkTransitRoutePlan.getRoute(k);
					// Walks match only by exact point, unlike bus stops, which match by grid cell.
					if(mkRoute.getStart().equals(geoPoint)){
						String lastDestinationName=null;
						for(int z=0;z<numLines;z++){
							if(mkTransitRoutePlan.getLine(z).getGetOnStop().pt.equals(mkRoute.getEnd())){
								// If several lines board at this walk's end, the last one's stop
								// name is kept.
								lastDestinationName=mkTransitRoutePlan.getLine(z).getGetOnStop().name;
							}
						}
						if(lastDestinationName==null) lastDestinationName="终点";
						planTransitMethod.add("步行"+mkRoute.getDistance()+"米,到达"+lastDestinationName);
						geoPoint=mkRoute.getEnd();
					}
				}
			}
			
			transitPlanInfo.getTransitPlanDescriptions().add(planTransitMethod);
		}
		transitPlanInfo.setDistance(result.getPlan(0).getDistance());//总路线距离,等于第一个方案
		//反编码，得到目结点位置信息
		mkSearch.reverseGeocode(result.getEnd().pt);
	}


	/**
	 * Rounds each coordinate toward zero to a multiple of divisor and compares the results, so
	 * points match only inside the same cell. With 150, latitudes 28450123 and 28450199 both
	 * become 28450050 and match, while 28450201 becomes 28450200 and does not, though only 78 from
	 * the first. Truncation toward zero makes the cell around zero span -149 to 149.
	 */
	private boolean compareGeoPointAboutEquals(GeoPoint stopPoint,
			GeoPoint geoPoint, int divisor) { 
		//在一定的误差区间是否相等
		GeoPoint p1=new GeoPoint(stopPoint.getLatitudeE6()/divisor*divisor, stopPoint.getLongitudeE6()/divisor*divisor);
		GeoPoint p2=new GeoPoint(geoPoint.getLatitudeE6()/divisor*divisor, geoPoint.getLongitudeE6()/divisor*divisor);
		return p1.equals(p2);
	}


	/** 
	 * 获得、输出当前路线的信息
	 * @param mkroute
	 */
	private void initCurrentRouteInfo(MKRoute mkroute) {
		// Same pattern as initTransitRoutePlans for a driving or walking route: step texts and
		// distance are gathered first, then a reverse geocode of the route end whose callback
		// opens RouteInfoListActivity.
		final RouteInfo routeInfo = new RouteInfo();
		// A separate MKSearch, so the address answer does not reach MySearchListener and change
		// currentCity.
		MKSearch mkSearch = new MKSearch();
		MKSearchListener mkSearchListener = new MKSearchListenerAdapter() {
			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {

				// A failed lookup has no address, and the label falls back to 终点.
				MKGeocoderAddressComponent mac = error==0&&result!=null?result.addressComponents:null;
				targetLocationName=mac==null?null:mac.street+mac.streetNumber;
				if(StringUtils.isEmpty(targetLocationName)){
					targetLocationName="终点";
				}
				Log.i(tag,"targetLocationName:"+targetLocationName);
				routeInfo.setTargetLocationName(targetLocationName);
				PromptManager.closeProgressDialog();
				startRouteInfoActivity(routeInfo);
			}
		};
		mkSearch.init(mBMapManager, mkSearchListener);

		int numSteps = mkroute.getNumSteps();
		for (int i = 0; i < numSteps; i++) {
			String content = mkroute.getStep(i).getContent();
			routeInfo.getKeyPointInfos().add(content);
		}
		routeInfo.setDistance(mkroute.getDistance());

		mkSearch.reverseGeocode(mkroute.getEnd());
	}


	/** 
	 * 打开路线详情界面
	 * @param routeInfo
	 */
	private void startRouteInfoActivity(RouteInfo routeInfo) {
		Intent intent=new Intent();
		// The summary travels as an extra under this key; the list activity is named by class
		// string.
		intent.putExtra("routeInfo", routeInfo);
		intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.RouteInfoListActivity");
		startActivity(intent);
	}


	private void startTransitPlanInfoActivity(TransitPlanInfo transitPlanInfo) {
		Intent intent=new Intent();
		intent.putExtra("transitPlanInfo", transitPlanInfo);
		intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.TransitPlanListActivity");
		startActivity(intent);
	}


	@Override 
	protected void onPause() { 
		mMapView.onPause(); 
		// Interrupts the company fetch if it is still running when the activity leaves the
		// foreground.
		if(thread!=null&&thread.isAlive()){
			thread.interrupt();
		}
		super .onPause(); 
	} 

	@Override 
	protected void onResume() { 
		// Location fixes start only here, after init has run; the client is stopped in onDestroy,
		// not in onPause.
		if (mLocationClient != null) 
			mLocationClient.start();
		mMapView.onResume(); 
		super .onResume(); 
		}  
	@Override 
	protected void onDestroy() { 
		if (mLocationClient != null) 
			mLocationClient.stop(); 
		mMapView.destroy(); 
		super .onDestroy(); 
	} 


}
