/*
 * Shows a company profile screen. On creation it asks the server for company data in the
 * background, and only after valid JSON arrives does it inflate the layout and fill in the title,
 * image pager, phone, address, sub-company button and description from the parsed CompanyInfo.
 * initView and the pager adapter both read coreCompanyInfo, so neither may run before a successful
 * response has set it. The phone number is also saved to the "config" preferences. Taps dial the
 * phone, open a map screen, fetch and open the sub-company list, or go back.
 */
package com.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.activity.BaseActivity;
import com.tordero.netschool.adapter.ImageLoader;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 关于我们Activity
 * @Description: 关于我们界面（轮播，公司简介）
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener
{
    /*公司图片索引*/
    private int currentPicIndex = 0;
    protected String tag = "AboutUsActivity";
    /**
     * Shared loader used by the pager adapter to fill each page's image from its URL.
     */
    private ImageLoader mImageLoader=ImageLoader.getInstance();

    /**
     * Created in initView, once the data has arrived; its page count is the length of the
     * company's image array.
     */
    private CompanyPicAdapter adapter;
    /**
     * 返回首页
     */
    private Button jbt_goback;

    /**
     * 公司拨打号
     */
    private  Button jtv_companyNum;
    /**
     * 公司地址
     */
    private  Button jtv_companyAddr;
    /**
     * 其它分公司
     */
    private  Button jtv_otherSubcompany;
    /**
     * 公司图片切换控件
     */
    private ViewPager jvp_companyPic;
    /**
     * 公司图片索引
     */
    private TextView jtv_companyPicIndex;
    /**
     * 公司详细信息--核心公司信息
     */
    private CompanyInfo coreCompanyInfo;

    /**
     * Pads the pager counter to two digits; it is rebuilt on every page change.
     */
    private DecimalFormat df;
    /**
     * Taken from the "titleName" intent extra; when it is empty, the header falls back to the
     * about_us string.
     */
    private String titleName; 


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No layout is set here. initData calls initView from its callback, so the screen has no
        // content until the request finishes.
        initData();
    }

    private void initView()
    {
        setContentView(R.layout.activity_aboutus);
        jbt_goback=(Button) findViewById(R.id.jbt_goback);
        jbt_goback.setVisibility(View.VISIBLE);
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        if(StringUtils.isEmpty(titleName)){
        	jtv_title_name.setText(R.string.about_us);
        }else{
        	jtv_title_name.setText(titleName);
        }
        
        jvp_companyPic = (ViewPager) findViewById(R.id.jvp_companyPic);
        // The adapter must be set before the counter text, which reads adapter.getCount().
        adapter = new CompanyPicAdapter();
        jvp_companyPic.setAdapter(adapter);

        jtv_companyPicIndex = (TextView) findViewById(R.id.jtv_companyPicIndex);
         df = new DecimalFormat("00");
        // Both numbers are padded to two digits, so the first page of 5 images shows "01/05";
        // values above 99 print all their digits, as in "100".
        jtv_companyPicIndex.setText(df.format(currentPicIndex + 1) + "/" + df.format(adapter.getCount()));
        jtv_companyNum = (Button) findViewById(R.id.jtv_companyNum);
        // coreCompanyInfo is set at this point because initView is only called after a successful
        // parse.
        jtv_companyNum.setText("电话:"+coreCompanyInfo.getTel());

        jtv_companyAddr = (Button) findViewById(R.id.jtv_companyAddr);
        jtv_companyAddr.setText("地址:"+coreCompanyInfo.getAddress());

        jtv_otherSubcompany = (Button) findViewById(R.id.jtv_otherSubcompany);
        // With a count of 0 the button is hidden and gets no listener, so the sub-company branch
        // of onClick cannot fire; a count of 3 shows "其它分公司(3)".
        if(coreCompanyInfo.getCount() == 0)
        {
            jtv_otherSubcompany.setVisibility(View.GONE);
        }
        else{
            jtv_otherSubcompany.setVisibility(View.VISIBLE);
            jtv_otherSubcompany.setText("其它分公司("+coreCompanyInfo.getCount()+")");
            jtv_otherSubcompany.setOnClickListener(this);
        }
        final TextView jtv_companyDesc = (TextView) findViewById(R.id.jtv_companyDesc);
        // The four leading spaces indent the first line of the profile text.
        jtv_companyDesc.setText("    "+coreCompanyInfo.getProfile());

        // Listeners are attached last because setViewOnClickListener dereferences the views found
        // above.
        setViewOnClickListener();

    }

    private void initData()
    {
    	titleName = getIntent().getStringExtra("titleName");
        String url="m=Interface&a=company";
        new AsyncTask<String, Void, String>()
        {

            @Override
            protected void onPreExecute()
            {
                PromptManager.showProgressDialog(AboutActivity.this);
            }

            @Override
            protected String doInBackground(String... params)
            {
             // params[0] is the query string passed to execute().
             String result=HttpClientUtil.httpClientGet(params[0], null);
                return result;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // The dialog is closed before the result is checked, so it also closes on failure.
                PromptManager.closeProgressDialog();

                // The body is parsed only when it is a JSON object, not empty and not the literal
                // text "null"; anything else, such as an error page, counts as a failed request.
                if(!StringUtils.isEmpty(result)&&!"null".equals(result)&&JSON.isValidObject(result)){
                    coreCompanyInfo= JSON.parseObject(result,CompanyInfo.class);

                    // The phone number is stored under "company_phone" in the private "config"
                    // preferences; commit writes it synchronously.
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("company_phone",coreCompanyInfo.getTel());
                    // 提交修改内容
                    editor.commit();
                    // The layout is built only on this success path.
                    initView();
                }else{
                        // On failure, the whole request, including its progress dialog, runs again
                        // while requireTime is below 1. If requireTime starts at 0, that allows
                        // one retry; the second failure shows a busy toast, opens the main tab
                        // screen and closes this one.
                        if(requireTime<1){
                            requireTime++;
                            initData();
                        }else{
                            Toast.makeText(getApplicationContext(),"服务器繁忙",Toast.LENGTH_SHORT).show();
                            ActivityUtil.startActivity(AboutActivity.this, "com.android.assistant.MainTabActivity");
                            finish();
                        }
                }
            }
        }.execute(url);
    }

    private void setViewOnClickListener()
    {
        jbt_goback.setOnClickListener(this);
        jtv_companyNum.setOnClickListener(this);
        jtv_companyAddr.setOnClickListener(this);
        /**
         * 公司图片显示
         */
        jvp_companyPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                currentPicIndex = position;
                 df = new DecimalFormat("00");
                // Selecting position 2 of 12 images shows "03/12".
                jtv_companyPicIndex.setText(df.format(currentPicIndex + 1) + "/" + df.format(adapter.getCount()));

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
       // This intent is used only by the address branch.
       Intent intent=new Intent();
        switch (v.getId())
        {
        case R.id.jtv_companyNum:
            CallPhoneUtil.callNumber(AboutActivity.this,coreCompanyInfo.getTel());
            break;
        case R.id.jtv_companyAddr:
            // The map screen receives a new CompanyInfo that holds only latitude, longitude and
            // address.
            intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.MapGuideActivity");
            CompanyInfo companyInfo=new CompanyInfo();
            companyInfo.setLatitude(coreCompanyInfo.getLatitude());
            companyInfo.setLongitude(coreCompanyInfo.getLongitude());
            companyInfo.setAddress(coreCompanyInfo.getAddress());
            intent.putExtra("companyInfo", companyInfo);
            startActivity(intent);
            break;
        case R.id.jtv_otherSubcompany:
            String url="m=Interface&a=companies";
            new AsyncTask<String, Void, String>()
            {

                @Override
                protected void onPreExecute()
                {
                    PromptManager.showProgressDialog(AboutActivity.this);
                }

                @Override
                protected String doInBackground(String... params)
                {
                  String result=HttpClientUtil.httpClientGet(params[0], null);
                    return result;
                }

                protected void onPostExecute(String result)
                {
                    PromptManager.closeProgressDialog();
					 // The sub-company list is parsed from whatever the request returned; a failed or
					 // empty request, or a body that is not a JSON list, gives null, and
					 // SubCompanyActivity then fetches the list itself.
					 final List<CompanyInfo> subCompanies = JSON.isValidArray(result) ? JSONArray.parseArray(result,CompanyInfo.class) : null;
                    // 剔除ID为"0"的公司
                    for (int i = 0; subCompanies != null && i < subCompanies.size(); i++) {
                        if("0".equals(subCompanies.get(i).getID())){
                            subCompanies.remove(i);
                            i--;
                        }
                    }

                    Intent intent=new Intent();
                    // A null list is put as a null extra.
                    intent.putExtra("mCompanyInfos",(Serializable)subCompanies);
                    intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.SubCompanyActivity");
                    startActivity(intent);
                }

            }.execute(url);
            break;
        case R.id.jbt_goback:
            onBackPressed();
            break;
        default:
            break;
        }

    }



    /**
     * Gives one page per image URL in coreCompanyInfo.getImages(); the count is read from the
     * array each time it is asked for.
     */
    private class CompanyPicAdapter extends PagerAdapter
    {


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The page key is the ImageView itself, so it can be removed directly.
            container.removeView((View) object);
        }

        //先执行该方法进行实例化item，再执行isviewfromobject(View,Object)方法
        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder shows until the loader replaces it, and the same drawable is passed
            // as the loader's fallback.
            imageView.setImageResource(R.drawable.def_pager);
            // position stays within the array because getCount returns its length.
            mImageLoader.loadImage(coreCompanyInfo.getImages()[position], imageView, R.drawable.def_pager);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount()
        {
            return coreCompanyInfo.getImages().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

    }


}
