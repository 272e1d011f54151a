/*
 * Supplies the pages of a home-screen carousel from a list of HomePagerItemInfo, one page per
 * item. Each page is inflated on demand and shows a default picture until the image loader fills
 * in the item's image. It also shows the theme text and opens HomeItemDetailActivity with that
 * item when tapped. Pages are added to the container when created and removed when destroyed, and
 * the page view itself serves as the key object.
 */
package com.tordero.netschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.HomePagerItemInfo;
import com.tordero.netschool.image.SmartImageView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private Context context;
	private List<HomePagerItemInfo> homeInfos;

	/**
	 * A single shared loader serves the images of every page.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public ViewPagerAdapter(Context context,List<HomePagerItemInfo> homeInfos){
		this.context=context;
		this.homeInfos=homeInfos;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent, because the page is added to the container explicitly below.
		LinearLayout pagerItem=(LinearLayout) View.inflate(context, R.layout.home_viewpager_item, null);
		
		SmartImageView jiv_homepager_item_pic=(SmartImageView) pagerItem.findViewById(R.id.jiv_homepager_item_pic);
		TextView jtv_home_item_theme=(TextView) pagerItem.findViewById(R.id.jtv_home_item_theme);
		
		
		// The default picture shows at once so the page is not blank while loading. The same
		// resource is also passed to the loader as its fallback.
		jiv_homepager_item_pic.setImageResource(R.drawable.def_icon_home);
		// the image URL is loaded without its first character
		mImageLoader.loadImage(homeInfos.get(position).getImageUrl().substring(1), jiv_homepager_item_pic,R.drawable.def_icon_home);
		jtv_home_item_theme.setText(homeInfos.get(position).getTheme());
		
		
		container.addView(pagerItem);
		
		pagerItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				
				intent.setClassName(context, "com.tordero.netschool.activity.HomeItemDetailActivity");
				
				// The item for this page's position is sent whole as the extra, so the detail
				// screen needs no further lookup.
				intent.putExtra("themeDetail", homeInfos.get(position));
				
				context.startActivity(intent);
			}
		});
		
		
		return pagerItem;
	}

	@Override
	public int getCount() {
		return homeInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view==object;
	}

}
