/*
 * Full-screen pager of images: each entry of the intent's "imageUrls" becomes one page, starting
 * at "picPosition". Each page is a new ImageView loaded through the shared ImageLoader with
 * def_pager as placeholder. It is added when the pager asks for the page and removed when the
 * pager drops it.
 */
package com.tordero.netschool.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.xztechan.R;
import com.tordero.netschool.adapter.ImageLoader;

/**
 * 大图浏览：extras imageUrls（String[]，服务器相对路径）和 picPosition（起始页）
 */
public class BigPicActivity extends BaseActivity {

	private String[] imageUrls;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_pic_pager);
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		// A missing extra becomes an empty array, so the pager shows no pages and getCount does
		// not fail on a null array.
		if (imageUrls == null) {
			imageUrls = new String[0];
		}
		ViewPager jvp_bigPic_pager = (ViewPager) findViewById(R.id.jvp_bigPic_pager);
		jvp_bigPic_pager.setAdapter(new BigPicAdapter());
		jvp_bigPic_pager.setCurrentItem(getIntent().getIntExtra("picPosition", 0));
	}

	private class BigPicAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(BigPicActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The placeholder shows until the image arrives; null or empty entries keep it.
			mImageLoader.loadImage(imageUrls[position], imageView, R.drawable.def_pager);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match works because instantiateItem returns the ImageView itself as the
			// page key.
			return view == object;
		}
	}
}
