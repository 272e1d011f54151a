/*
 * Shows one theme item passed in the Intent: its image in a ViewPager, its title and description,
 * and a fixed "1/1" index. init reads the item and builds the single image page. initView must
 * come after it because it reads themeDetail and hands pagerViews to ImagesPagerAdapter. Tapping
 * the image toggles the header and bottom layers, tracked in isShowLayer.
 */
package com.tordero.netschool.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.adapter.ImageLoader;
import com.tordero.netschool.bean.HomePagerItemInfo;
import com.tordero.netschool.image.SmartImageView;
import com.tordero.netschool.utils.AnimationUtil;

import java.util.ArrayList;

public class HomeItemDetailActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout jrl_heard_layer;
    private LinearLayout jrl_bottom_layer;
    /**
     * Starts true to match both layers being visible when the layout is first shown; each tap on
     * the image flips it.
     */
    private boolean isShowLayer = true;
    private ArrayList<View> pagerViews;
    private ImageButton jiv_home_item_detail_back;
    private ImageButton jiv_home_item_detail_share;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private HomePagerItemInfo themeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    private void init() {
        // The item arrives as the Serializable "themeDetail" extra; initPagerViews and initView
        // both read it.
        themeDetail = (HomePagerItemInfo) getIntent().getSerializableExtra("themeDetail");
        initPagerViews();
    }

    private void initPagerViews() {
        pagerViews = new ArrayList<View>();
        // The page is built in code rather than inflated, and FIT_XY stretches the image to fill
        // the page whatever its aspect ratio.
        SmartImageView sImageView = new SmartImageView(getApplicationContext());
        sImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageLoader.loadImage(themeDetail.getImageUrl(), sImageView, R.drawable.def_icon_home);
        pagerViews.add(sImageView);
    }

    private void initView() {
        setContentView(R.layout.activity_home_item_detail1);
        jrl_heard_layer = (RelativeLayout) findViewById(R.id.jrl_heard_layer);
        jrl_bottom_layer = (LinearLayout) findViewById(R.id.jrl_bottom_layer);
        jiv_home_item_detail_back = (ImageButton) findViewById(R.id.jiv_home_item_detail_back);
        jiv_home_item_detail_share = (ImageButton) findViewById(R.id.jiv_home_item_detail_share);
        TextView jiv_home_item_detail_theme = (TextView) findViewById(R.id.jiv_home_item_detail_theme);
        jiv_home_item_detail_theme.setText(themeDetail.getTheme());
        TextView jiv_home_item_detail_desc = (TextView) findViewById(R.id.jiv_home_item_detail_desc);
        jiv_home_item_detail_desc.setText(themeDetail.getDetail());
        TextView jiv_home_item_detail_themeIndex = (TextView) findViewById(R.id.jiv_home_item_detail_themeIndex);
        // Only one page is ever built, so the index text is fixed rather than tracking the pager
        // position.
        jiv_home_item_detail_themeIndex.setText("1/1");
        ViewPager jiv_home_item_detail_image = (ViewPager) findViewById(R.id.jiv_home_item_detail_image);
        jiv_home_item_detail_image.setAdapter(new ImagesPagerAdapter());
        setViewOnclickListener();
    }

    private void setViewOnclickListener() {
        jiv_home_item_detail_back.setOnClickListener(this);
        jiv_home_item_detail_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiv_home_item_detail_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private class ImagesPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 移除此View
            container.removeView(pagerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View object stored in pagerViews is added to the container and returned as
            // the page key, which is why isViewFromObject can compare with ==.
            container.addView(pagerViews.get(position));
            View view = pagerViews.get(position);
            // The tap listener is set each time the page is instantiated; setting it again on the
            // same view replaces the earlier one.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both layers are hidden together and shown together, so the one flag
                    // describes both. The animation starts first, and visibility changes right
                    // after it within the same tap.
                    if (isShowLayer) {
                        AnimationUtil.executeAlphaAnimation(1000, 1.0f, 0.0f, jrl_heard_layer, jrl_bottom_layer);
                        jrl_heard_layer.setVisibility(View.GONE);
                        jrl_bottom_layer.setVisibility(View.GONE);
                        isShowLayer = false;
                    } else {
                        AnimationUtil.executeAlphaAnimation(1000, 0.0f, 1.0f, jrl_heard_layer, jrl_bottom_layer);
                        jrl_heard_layer.setVisibility(View.VISIBLE);
                        jrl_bottom_layer.setVisibility(View.VISIBLE);
                        isShowLayer = true;
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Always 1, since initPagerViews adds a single view and nothing else fills pagerViews.
            return pagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The keys returned by instantiateItem are the page views themselves, so an identity
            // check matches them.
            return view == object;
        }
    }
}
