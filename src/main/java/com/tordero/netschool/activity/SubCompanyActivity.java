/*
 * Lists branch companies with a keyword search; tapping a branch calls it or opens it on the map.
 * The full list comes from the "mCompanyInfos" intent extra. If that extra is absent or empty, the
 * list comes from an HTTP GET whose JSON array is parsed and then stored back into the intent. The
 * layout is built only once the data is there, guarded by isViewInited. Each search reloads the
 * full list from the intent into the shared subCompanies field and then filters it in place. The
 * adapter reads that field on every call, so notifyDataSetChanged shows the new contents.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.xztechan.R;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubCompanyActivity extends BaseActivity {
	/**
	 * Working list shown by the adapter; it is replaced by a fresh copy of the full list before
	 * each search.
	 */
	private List<CompanyInfo> subCompanies;
	/**
	 * Set after the first initView, so repeated loads do not build the layout again.
	 */
	private boolean isViewInited;
	private EditText jet_subcompanyKey;
	private ImageButton jib_clearKeyWord;
	private ImageButton jib_search;
	private SubCompanyInfoAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here; the content view appears only after searchAllCompanies has data.
		initData();
	}
	
	private void initData() {
		searchAllCompanies();
	}
	
	private void initView(){
		if(subCompanies == null || subCompanies.size() == 0){
			Toast.makeText(getApplicationContext(), "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentView(R.layout.activity_subcompany);
		Button jbt_goback = (Button)findViewById(R.id.jbt_goback);
		jbt_goback.setVisibility(View.GONE);
		TextView jtv_title_name = (TextView)findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("分店列表");
		jet_subcompanyKey = (EditText)findViewById(R.id.jet_subcompanyKey);
		jib_clearKeyWord = (ImageButton)findViewById(R.id.jib_clearKeyWord);
		jib_search = (ImageButton)findViewById(R.id.jib_search);
		ListView jlv_subCompanyInfo = (ListView)findViewById(R.id.jlv_subCompanyInfo);
		adapter = new SubCompanyInfoAdapter();
		jlv_subCompanyInfo.setAdapter(adapter);
		setViewOnClickListener();
	}
	
	private void setViewOnClickListener() {
		jib_clearKeyWord.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jet_subcompanyKey.setText("");
			}
		});
		
		jib_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyWord = jet_subcompanyKey.getText().toString();
				if(StringUtils.isEmpty(keyWord)){
					searchAllCompanies();
					// An empty keyword restores the full list, because searchAllCompanies has
					// already replaced the field with a new copy.
					adapter.notifyDataSetChanged();
				}else{
					searchAllCompanies();
					// Filtering works on the fresh full copy, and the results then replace its
					// contents. searchCompany returns a separate list, so clearing subCompanies
					// does not empty the results.
					ArrayList<CompanyInfo> searchCompany = searchCompany(keyWord);
					subCompanies.clear();
					subCompanies.addAll(searchCompany);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Substring match on name or address, case-sensitive, in list order. A null name or address
	 * matches nothing.
	 */
	private ArrayList<CompanyInfo> searchCompany(String keyWord) {
		ArrayList<CompanyInfo> searchCompany = new ArrayList<CompanyInfo>();
		for(int i=0;i<subCompanies.size();i++){
			if(StringUtils.contains(subCompanies.get(i).getName(), keyWord) || StringUtils.contains(subCompanies.get(i).getAddress(), keyWord)){
				searchCompany.add(subCompanies.get(i));
			}
		}
		return searchCompany;
	}

	/**
	 * Loads the full branch list into subCompanies. With a non-empty intent extra this happens at
	 * once. Otherwise the method starts an asynchronous fetch and returns before the list is
	 * filled, so a caller sees the new list only after onPostExecute finishes.
	 */
	@SuppressWarnings("unchecked")
	private void searchAllCompanies() {
		Intent intent = getIntent();
		List<CompanyInfo> subCompanies_intent = (List<CompanyInfo>) intent.getSerializableExtra("mCompanyInfos");
		if(subCompanies_intent != null && subCompanies_intent.size() != 0){
			// A copy: a search clears and refills subCompanies, while the intent keeps the full list.
			subCompanies = new ArrayList<CompanyInfo>(subCompanies_intent);
			if(!isViewInited){
				initView();
				isViewInited = true;
			}
		}else{
			new AsyncTask<String, Void, String>(){
				@Override
				protected void onPreExecute() {
					PromptManager.showProgressDialog(SubCompanyActivity.this);
				}
				
				@Override
				protected String doInBackground(String... params) {
					// The second argument is passed as null; params[0] is the query string given
					// to execute.
					return HttpClientUtil.httpClientGet(params[0], null);
				}
				
				@Override
				protected void onPostExecute(String result) {
					PromptManager.closeProgressDialog();
					// A literal "null" body or one that is not a JSON list (such as an error page)
					// counts as no data, the same as an empty response.
					if(!StringUtils.isEmpty(result) && !"null".equals(result) && result.startsWith("[")){
						// The fetched list is kept with the intent, so later searches start from it
						// without fetching again.
						subCompanies = JSONObject.parseArray(result,CompanyInfo.class);
						getIntent().putExtra("mCompanyInfos", (Serializable) subCompanies);
						if(!isViewInited){
							initView();
							isViewInited = true;
						}
					}else{
						// On a failed fetch, while requireTime is below 1 it is raised and
						// initData fetches again. Starting from 0, this gives one retry before the
						// user is sent to the main tab screen and this screen closes.
						if(requireTime<1){
							requireTime++;
							initData();
						}else{
							Toast.makeText(getApplicationContext(), "系统繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
							ActivityUtil.startActivity(SubCompanyActivity.this, "com.android.assistant.MainTabActivity");
							finish();
						}
					}
				}
			}.execute("m=Interface&a=companies");
		}
	}
	
	private class SubCompanyInfoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return subCompanies.size();
		}

		@Override
		public Object getItem(int position) {
			return subCompanies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.subcompany_item, null);
				holder = new ViewHolder();
				holder.jtv_subCompanyName = (TextView) convertView.findViewById(R.id.jtv_subCompanyName);
				holder.jtv_subCompanyPhone = (TextView) convertView.findViewById(R.id.jtv_subCompanyPhone);
				holder.jtv_subCompanyAddr = (TextView) convertView.findViewById(R.id.jtv_subCompanyAddr);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A branch with an empty name is shown under the head office label.
			String companyName = subCompanies.get(position).getName();
			if(StringUtils.isEmpty(companyName)){
				companyName = "公司总部";
			}
			holder.jtv_subCompanyName.setText(companyName);
			holder.jtv_subCompanyPhone.setText("电话:"+subCompanies.get(position).getTel());
			holder.jtv_subCompanyAddr.setText("地址:"+subCompanies.get(position).getAddress());
			// Listeners are set on every bind, not only on inflate, so a recycled row acts on the
			// branch at its current position.
			holder.jtv_subCompanyPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CallPhoneUtil.callNumber(SubCompanyActivity.this, subCompanies.get(position).getTel());
				}
			});
			holder.jtv_subCompanyAddr.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.MapGuideActivity");
					// The chosen branch goes to the map screen through the "companyInfo" extra.
					intent.putExtra("companyInfo", subCompanies.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Holds the three text views of a row, cached in the row's tag.
	 */
	private static class ViewHolder{
		TextView jtv_subCompanyName;
		TextView jtv_subCompanyPhone;
		TextView jtv_subCompanyAddr;
	}	
}
