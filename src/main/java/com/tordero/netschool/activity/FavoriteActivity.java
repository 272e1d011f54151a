/*
 * Shows the user's saved favorites as one list, with articles first and products after, each group
 * under its own header row, and lets the user check rows and delete them on the server. Each
 * onStart calls initData. It reads the account from preferences and either sends the user to login
 * or posts a favoriteList request. The reply is split into the articles and products lists, and
 * then initView builds the screen. FavoriteListAdapter reads those two lists to lay out its rows.
 * The isEditStatus flag is flipped by the edit button and by onBackPressed, and it is read when
 * rows are bound and clicked.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.xztechan.R;
import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.bean.FavoriteItemInfo;
import com.tordero.netschool.image.SmartImageView;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FavoriteActivity extends BaseActivity {
	
	/**
	 * Both lists are filled only by initData and read by the adapter, the scroll listener and the
	 * delete task, so row positions must be recomputed from them whenever they change.
	 */
	private List<FavoriteItemInfo> articles = new ArrayList<FavoriteItemInfo>();
	private List<FavoriteItemInfo> products = new ArrayList<FavoriteItemInfo>();
	/**
	 * Holds the items checked in the latest delete pass. It is cleared at the start of each pass
	 * and read by the delete task after the request returns.
	 */
	private List<FavoriteItemInfo> delete_favs = new ArrayList<FavoriteItemInfo>();
	private TextView jtv_title_name;									//标题
	
	private TextView jtv_favorite_articleOrProduct;						//文章/产品标题
	private ListView jlv_favorites;										//收藏夹列表
	private TextView jtv_favorite_empty_hint;							//收藏夹为空提示
	private FavoriteListAdapter favoriteAdapter;						//收藏夹适配器 
	private Button jbt_head_right;										//编辑按钮
	private String userCount;											//用户账号
	/**
	 * While true, rows show their checkboxes, a row click toggles its check instead of opening
	 * details, and the back key leaves edit mode instead of the screen.
	 */
	private boolean isEditStatus = false;								//是否处于编辑状态
	/**
	 * Distinguishes the first start from later ones, so a user who comes back from login without
	 * signing in sees a hint rather than being sent to login again.
	 */
	private boolean isFirstIn = true;									//是否首次进入收藏夹界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The load runs on every start, so returning from login or a detail screen fetches the
		// favorites again.
		initData();
		isFirstIn = false;
	}

	/**
	 * 初始化收藏夹数据。优先从本地获取用户账号，去获取文章/产品。若未获取到账号，转入登录页面
	 */
	private void initData() {
		// The account is stored under "userCount" in the private "config" preferences; an empty or
		// missing value counts as not logged in.
		SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
		userCount = preferences.getString("userCount", null);
		if (StringUtils.isEmpty(userCount)) {
			// On the first start the login screen is opened with this class name as the return
			// target. On later starts the empty list layout is shown with a clickable login
			// prompt.
			if (isFirstIn) {
				Intent intent = new Intent();
				//跳转到登录页面，指示登录成功后跳转到的Activity 类名
				intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
				intent.putExtra("classname", "com.tordero.netschool.activity.FavoriteActivity");
				startActivity(intent);
			} else {
				initView();
				jtv_favorite_empty_hint.setText("您还没有登录,去登录!");
				jtv_favorite_empty_hint.setTextColor(getResources().getColor(R.color.favorite_noLogin_hint));
				jtv_favorite_empty_hint.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click only acts while the hint still shows the login prompt, so a
						// hint reused for another purpose does nothing.
						if ("您还没有登录,去登录!".equals(jtv_favorite_empty_hint.getText().toString())) {
							Intent intent = new Intent();
							intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
							//登录成功后返回收藏夹
							intent.putExtra("classname", "com.tordero.netschool.activity.FavoriteActivity");
							startActivityForResult(intent , 1);
						}
					}
				});
			}						
		} else {
			// Posts the account to the favoriteList endpoint off the main thread, while a progress
			// dialog covers the screen from onPreExecute until onPostExecute.
			new AsyncTask<String, Void, String>() {

				@Override
				protected void onPreExecute() {
					PromptManager.showProgressDialog(FavoriteActivity.this);
				}
				
				@Override
				protected String doInBackground(String... params) {
					Map<String, String> http_params = new HashMap<String, String>();
					http_params.put("userCount", userCount);
					String result = HttpClientUtil.httpClientPost(params[0], http_params);
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					PromptManager.closeProgressDialog();
					// An empty reply or the literal text "null" is treated as a failed request.
					// Any other reply, even one that is not a JSON array, leads to initView.
					if (!StringUtils.isEmpty(result) && !"null".equals(result)) {
						if (result.startsWith("[")) {
							List<FavoriteItemInfo> favorites = JSONObject.parseArray(result, FavoriteItemInfo.class);
							products.clear();
							articles.clear();
							// Every entry whose className is not "product" is filed under
							// articles. Both lists are cleared first, so a reload replaces the old
							// contents rather than appending to them.
							for (int i = 0; i < favorites.size(); i++) {
								if ("product".equals(favorites.get(i).getClassName())) {
									products.add(favorites.get(i));
								} else {
									articles.add(favorites.get(i));
								}
							}
						}
						// When the reply is not an array, the lists keep their previous contents
						// and the screen is rebuilt from them.
						initView();
					} else {
						// Retries through initData while requireTime is below 1, counting each
						// retry. Once the count reaches 1, the user is sent to the main tab screen
						// and this activity is finished.
						if (requireTime < 1) {
							requireTime++;
							initData();
						} else {
							Toast.makeText(getApplicationContext(), "系统繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
							ActivityUtil.startActivity(FavoriteActivity.this, "com.android.assistant.MainTabActivity");
							finish();
						}
					}
				}
			}.execute("m=Interface&a=favoriteList");
		}
	}
	
	/**
	 * 初始化收藏夹页面
	 */
	private void initView() {
		// Inflates the layout again on every call, so every view reference and listener below must
		// be looked up and set again after each load.
		setContentView(R.layout.activity_favorite);
		
		Button jbt_goback = (Button)findViewById(R.id.jbt_goback);	
		jbt_goback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		jtv_title_name = (TextView)findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("收藏夹");
		
		jtv_favorite_articleOrProduct = (TextView)findViewById(R.id.jtv_favorite_articleOrProduct);
		jlv_favorites = (ListView)findViewById(R.id.jlv_favorites);
		// Sets the floating group label at first show: "文章(n)" if any articles exist, otherwise
		// "产品(n)". When both lists are empty, the label and the list are hidden and the empty hint
		// is shown.
		if (articles.size() == 0) {
			if (products.size() == 0) {
				jtv_favorite_articleOrProduct.setVisibility(View.GONE);
				jlv_favorites.setVisibility(View.GONE);
				// The empty hint reference is assigned only here, and the not-logged-in branch of
				// initData relies on it being set.
				jtv_favorite_empty_hint = (TextView)findViewById(R.id.jtv_favorite_empty_hint);
				jtv_favorite_empty_hint.setVisibility(View.VISIBLE);
			} else {
				jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
				jtv_favorite_articleOrProduct.setText("产品("+products.size()+")");
			}
		} else {
			jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
			jtv_favorite_articleOrProduct.setText("文章("+articles.size()+")");
		}
		favoriteAdapter = new FavoriteListAdapter();
		jlv_favorites.setAdapter(favoriteAdapter);
		
		jlv_favorites.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the floating label in step with the topmost visible row. With 3 articles,
				// positions 0 to 3 are the article header and rows, so the label reads 文章(3). From
				// position 4, the product header, it reads 产品(n).
				if (articles.size() > 0 && products.size() > 0) {
						if (firstVisibleItem <= articles.size()) {
							jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
							jtv_favorite_articleOrProduct.setText("文章("+articles.size()+")");
						} else {
							jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
							jtv_favorite_articleOrProduct.setText("产品("+products.size()+")");
						}
				} else if (articles.size() == 0 && products.size() == 0)  {
					jtv_favorite_articleOrProduct.setVisibility(View.GONE);
				} else if (articles.size() == 0) {
					jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
					jtv_favorite_articleOrProduct.setText("产品("+products.size()+")");
				} else {
					jtv_favorite_articleOrProduct.setVisibility(View.VISIBLE);
					jtv_favorite_articleOrProduct.setText("文章("+articles.size()+")");
				}
			}
		});
		jbt_head_right = (Button)findViewById(R.id.jbt_head_right);
		jbt_head_right.setBackgroundResource(R.drawable.denglu);
		jbt_head_right.setText("编辑");
		jbt_head_right.setVisibility(View.VISIBLE);
		jbt_head_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getChildCount covers only the rows currently on screen, so both passes below
				// touch only visible rows.
				int count = jlv_favorites.getChildCount();
				if (!isEditStatus) {
					jbt_head_right.setText("删除");
					// Rows that scroll into view later get their checkbox visibility from getView,
					// which reads isEditStatus.
					for (int i = 0; i < count; i++) {
						ViewHolder holder = (ViewHolder)jlv_favorites.getChildAt(i).getTag();
						if (holder != null) {
							holder.jcb_fav_check.setVisibility(View.VISIBLE);
						}
					}
					isEditStatus = true;
				} else {
					jbt_head_right.setText("编辑");
					//只删除本次选中的条目
					delete_favs.clear();
					for (int i = 0; i < count; i++) {
						ViewHolder holder = (ViewHolder)jlv_favorites.getChildAt(i).getTag();
						if (holder != null) {
							// For example, with first visible position 4, child 2 maps to adapter
							// position 6. Header rows carry no tag, so the null holder check skips
							// them.
							if (holder.jcb_fav_check.isChecked()) {
								//子视图下标加上首个可见位置才是适配器中的位置
								delete_favs.add((FavoriteItemInfo)favoriteAdapter.getItem(jlv_favorites.getFirstVisiblePosition() + i));
							}
							//不管收藏夹条目是否是选中状态，都要把收藏夹条目check框改回默认状态
							holder.jcb_fav_check.setVisibility(View.GONE);
							holder.jcb_fav_check.setChecked(false);
						}
					}
					isEditStatus = false;
					//删除收藏夹
					if (delete_favs.size() > 0) {
						// Sends every checked item in one request and updates the local lists only
						// after the server confirms.
						new AsyncTask<String, Void, String>() {
							JSONArray jsonArray = new JSONArray();
							
							@Override
							protected void onPreExecute() {
								// Each entry carries the account, the item's className and its ID
								// under the key "cateSon", matching the fields the detail screens
								// receive.
								List<Map<String, String>> jsons = new ArrayList<Map<String,String>>();
								for (int i = 0; i < delete_favs.size(); i++) {
									Map<String, String> json = new HashMap<String, String>();
									json.put("userCount", userCount);
									json.put("className", delete_favs.get(i).getClassName());
									json.put("cateSon", delete_favs.get(i).getID());
									jsons.add(json);
								}
								jsonArray.addAll(jsons);								
							}
							
							@Override
							protected String doInBackground(String... params) {
								Map<String, String> http_params = new HashMap<String, String>();
								// The whole array travels as one JSON string in the single
								// "delFavorites" form field.
								http_params.put("delFavorites", jsonArray.toJSONString());
								String result = HttpClientUtil.httpClientPost(params[0], http_params);
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								if (StringUtils.isEmpty(result) || "null".equals(result)) {
									PromptManager.showAlertNoExitDialog(FavoriteActivity.this, "当前网络不稳定,删除失败");
									return;
								}
								// A reply that is not a JSON object, or one without errorCode, is
								// shown as a busy server.
								Integer errorCode = result.startsWith("{") ? JSONObject.parseObject(result).getInteger("errorCode") : null;
								// Only errorCode 0 counts as success. A missing code or any other
								// value leaves the lists untouched.
								if (errorCode != null && errorCode == 0) {
									PromptManager.showAlertNoExitDialog(FavoriteActivity.this, "删除成功");
									// The entries in delete_favs are the same objects held in the
									// lists, taken from getItem, so remove finds them. An item
									// whose className is neither "article" nor "product" is not
									// removed locally.
									for (int i = 0; i < delete_favs.size(); i++) {
										if ("article".equals(delete_favs.get(i).getClassName())) {
											articles.remove(delete_favs.get(i));
										} else if ("product".equals(delete_favs.get(i).getClassName())) {
											products.remove(delete_favs.get(i));
										}
									}
									// Refreshing the adapter makes getCount and the row positions
									// follow the shortened lists.
									favoriteAdapter.notifyDataSetChanged();
								} else {
									PromptManager.showAlertNoExitDialog(FavoriteActivity.this, "服务器繁忙,请稍后再试");
								}
							}
						}.execute("m=Interface&a=delFavorites");
					}
				}
			}
		});
	}
	
	/**
	 * Maps list positions onto the two lists plus header rows. With both lists non-empty: position
	 * 0 is the article header, 1 to A are articles, A+1 is the product header, and A+2 to A+P+1
	 * are products. With only one list, position 0 is its header and rows start at 1.
	 */
	private class FavoriteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, 3 articles and 2 products give 3+2+2 = 7 rows. Only 2 products gives
			// 2+1 = 3 rows.
			if (articles.size() == 0 && products.size() == 0) {
				return 0;
			} else if (articles.size() != 0 && products.size() != 0) {
				//add two for the separate bar position
				return (articles.size()+products.size()+2);
			} else {
				//add one for the separate bar position
				return (articles.size()+products.size()+1);
			}			
		}

		@Override
		public Object getItem(int position) {
			// Article rows map to index position-1. Past the articles, products map to position-1
			// when there are no articles, otherwise to position-A-2; with A=3, position 5 gives
			// product 0. Position 0 returns null.
			if (position > 0 && position <= articles.size()) {
				return articles.get(position - 1);
			} else if (position > articles.size()){
				return articles.size() == 0 ? products.get(position - 1) : products.get(position - articles.size() - 2);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Chooses a layout by which lists are non-empty. Header rows are inflated fresh, carry
			// no ViewHolder and get no click listener.
			if (articles.size() > 0 && products.size() > 0) {
				if (position == 0) {
					TextView articleSeparator = (TextView)View.inflate(getApplicationContext(), R.layout.favorite_category_divider, null);
					articleSeparator.setText("文章("+articles.size()+")");
					return articleSeparator;
				}
				// With 3 articles, the product header sits at position 4, right after the last
				// article at position 3.
				if (position == articles.size()+1) {
					TextView productSeparator = (TextView)View.inflate(getApplicationContext(), R.layout.favorite_category_divider, null);
					productSeparator.setText("产品("+products.size()+")");
					return productSeparator;
				}
				if (position <= articles.size()) {
					ViewHolder holder = null;
					// Reuse depends on the root view class. A recycled header TextView or a
					// product row fails the LinearLayout check and is inflated again, so a holder
					// of the wrong kind is never bound here.
					if(convertView ==null || (!(convertView instanceof LinearLayout))){
						convertView = View.inflate(getApplicationContext(), R.layout.favorite_article_item, null);
						holder = new ViewHolder();
						
						holder.jcb_fav_check = (CheckBox)convertView.findViewById(R.id.jcb_fav_check);
						holder.jiv_favorite_icon = (SmartImageView)convertView.findViewById(R.id.jiv_favorite_icon);
						holder.jtv_favorite_title = (TextView)convertView.findViewById(R.id.jtv_favorite_title);
						holder.jtv_favorite_desc = (TextView)convertView.findViewById(R.id.jtv_favorite_desc);
						holder.jtv_issue_time = (TextView)convertView.findViewById(R.id.jtv_issue_time);
						
						convertView.setTag(holder);//缓存
					}else{
						holder = (ViewHolder)convertView.getTag();//复用
					}
					
					//通过Holder给控件设置任何设置
					FavoriteItemInfo article = articles.get(position - 1);
					holder.jiv_favorite_icon.setImageUrl(ConstantValue.CompanyImageServerUrl+article.getImageUrl(),R.drawable.def_icon);
					holder.jtv_favorite_title.setText(article.getName());
					holder.jtv_favorite_desc.setText(article.getContent());
					// getDate is taken as seconds and multiplied by 1000 for the formatter. It is
					// shown as the locale date, a tab, then the locale time.
					holder.jtv_issue_time.setText(DateFormat.getDateFormat(getApplicationContext()).format(article.getDate()*1000L).toString() + "\t"
							 + DateFormat.getTimeFormat(getApplicationContext()).format(article.getDate()*1000L).toString());
				} else {
					// Product rows use the RelativeLayout-rooted layout and have no issue-time
					// field. The product index is position minus A minus 2, skipping both headers.
					ViewHolder holder = null;
					if(convertView ==null || (!(convertView instanceof RelativeLayout))){
						convertView = View.inflate(getApplicationContext(), R.layout.favorite_product_item, null);
						holder = new ViewHolder();
						
						holder.jcb_fav_check = (CheckBox)convertView.findViewById(R.id.jcb_fav_check);
						holder.jiv_favorite_icon = (SmartImageView)convertView.findViewById(R.id.jiv_favorite_icon);
						holder.jtv_favorite_title = (TextView)convertView.findViewById(R.id.jtv_favorite_title);
						holder.jtv_favorite_desc = (TextView)convertView.findViewById(R.id.jtv_favorite_desc);
						
						convertView.setTag(holder);//缓存
					}else{
						holder = (ViewHolder)convertView.getTag();//复用
					}
					    
					//通过Holder给控件设置任何设置
					FavoriteItemInfo product = products.get(position - articles.size() - 2);
					holder.jiv_favorite_icon.setImageUrl(ConstantValue.CompanyImageServerUrl+product.getImageUrl(), R.drawable.def_icon);
					holder.jtv_favorite_title.setText(product.getName());
					holder.jtv_favorite_desc.setText(product.getContent());
				}
			} else if (articles.size() == 0 && products.size() > 0) {
				if (position == 0) {
					TextView productSeparator = (TextView)View.inflate(getApplicationContext(), R.layout.favorite_category_divider, null);
					productSeparator.setText("产品("+products.size()+")");
					return productSeparator;
				}
				// With no articles, products begin right after the single header, at index
				// position-1.
				ViewHolder holder = null;
				if(convertView ==null || (!(convertView instanceof RelativeLayout))){
					convertView = View.inflate(getApplicationContext(), R.layout.favorite_product_item, null);
					holder = new ViewHolder();
					
					holder.jcb_fav_check = (CheckBox)convertView.findViewById(R.id.jcb_fav_check);
					holder.jiv_favorite_icon = (SmartImageView)convertView.findViewById(R.id.jiv_favorite_icon);
					holder.jtv_favorite_title = (TextView)convertView.findViewById(R.id.jtv_favorite_title);
					holder.jtv_favorite_desc = (TextView)convertView.findViewById(R.id.jtv_favorite_desc);
					
					convertView.setTag(holder);//缓存
				}else{
					holder = (ViewHolder)convertView.getTag();//复用
				}
				    
				//通过Holder给控件设置任何设置
				FavoriteItemInfo product = products.get(position - 1);
				holder.jiv_favorite_icon.setImageUrl(ConstantValue.CompanyImageServerUrl+product.getImageUrl(), R.drawable.def_icon);
				holder.jtv_favorite_title.setText(product.getName());
				holder.jtv_favorite_desc.setText(product.getContent());
			} else {
				// With no products, only the article header and rows exist, so the article index
				// is position-1, as in getItem.
				if (position == 0) {
					TextView articleSeparator = (TextView)View.inflate(getApplicationContext(), R.layout.favorite_category_divider, null);
					articleSeparator.setText("文章("+articles.size()+")");
					return articleSeparator;
				}
				ViewHolder holder = null;
				if(convertView ==null || (!(convertView instanceof LinearLayout))){
					convertView = View.inflate(getApplicationContext(), R.layout.favorite_article_item, null);
					holder = new ViewHolder();
					
					holder.jcb_fav_check = (CheckBox)convertView.findViewById(R.id.jcb_fav_check);
					holder.jiv_favorite_icon = (SmartImageView)convertView.findViewById(R.id.jiv_favorite_icon);
					holder.jtv_favorite_title = (TextView)convertView.findViewById(R.id.jtv_favorite_title);
					holder.jtv_favorite_desc = (TextView)convertView.findViewById(R.id.jtv_favorite_desc);
					holder.jtv_issue_time = (TextView)convertView.findViewById(R.id.jtv_issue_time);
					
					convertView.setTag(holder);//缓存
				}else{
					holder = (ViewHolder)convertView.getTag();//复用
				}
				
				//通过Holder给控件设置任何设置
				FavoriteItemInfo article = articles.get(position - 1);
				holder.jiv_favorite_icon.setImageUrl(ConstantValue.CompanyImageServerUrl+article.getImageUrl(),R.drawable.def_icon);
				holder.jtv_favorite_title.setText(article.getName());
				holder.jtv_favorite_desc.setText(article.getContent());
				holder.jtv_issue_time.setText(DateFormat.getDateFormat(getApplicationContext()).format(article.getDate()*1000L).toString() + "\t"
						 + DateFormat.getTimeFormat(getApplicationContext()).format(article.getDate()*1000L).toString());
			}
			//复用的条目按当前状态重设check框
			ViewHolder rowHolder = (ViewHolder)convertView.getTag();
			// Check state is not kept per item. Every bound row starts unchecked, so checks on a
			// row that scrolls off screen are lost before Delete is pressed.
			rowHolder.jcb_fav_check.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
			rowHolder.jcb_fav_check.setChecked(false);
			
			//给每个条目设置一个监听
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside edit mode, a click opens the product or article detail screen,
					// passing the item ID as "cateSon". Article screens also get "isTimeShow" set
					// to "0".
					if (!isEditStatus) {
						FavoriteItemInfo fav_info = (FavoriteItemInfo) favoriteAdapter.getItem(position);
						if (fav_info != null) {
							Intent intent = new Intent();
							if ("product".equals(fav_info.getClassName())) {
								intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.ProductDetailActivity");
								intent.putExtra("cateSon", fav_info.getID());
							} else if ("article".equals(fav_info.getClassName())) {
								intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.ArticleDetailActivity");
								intent.putExtra("cateSon", fav_info.getID());
								intent.putExtra("isTimeShow", "0");
							}
							startActivity(intent);
						}
					} else {
						// In edit mode, the whole row acts as the checkbox toggle.
						ViewHolder holder = (ViewHolder)v.getTag();
						if (holder != null) {
							holder.jcb_fav_check.setChecked(holder.jcb_fav_check.isChecked() ? false : true);
						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views in the row's tag. jtv_issue_time is filled only for article
	 * rows and stays null for product rows.
	 */
	private class ViewHolder{
		CheckBox jcb_fav_check;
		SmartImageView jiv_favorite_icon;
		TextView jtv_favorite_title;
		TextView jtv_favorite_desc;
		TextView jtv_issue_time;
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode: the button text is restored and the visible
		// checkboxes are hidden and cleared. The go-back button also calls this method, so it
		// behaves the same way.
		if (isEditStatus) {
			jbt_head_right.setText("编辑");
			int count = jlv_favorites.getChildCount();
				for (int i = 0; i < count; i++) {
					ViewHolder holder = (ViewHolder)jlv_favorites.getChildAt(i).getTag();
					if (holder != null) {						
						delete_favs.clear();
						holder.jcb_fav_check.setVisibility(View.GONE);
						holder.jcb_fav_check.setChecked(false);
					}
				}
			// This branch runs only while isEditStatus is true, so the expression always sets it
			// to false.
			isEditStatus = !isEditStatus ? true : false;
		} else {
			super.onBackPressed();
		}
	}	
}
