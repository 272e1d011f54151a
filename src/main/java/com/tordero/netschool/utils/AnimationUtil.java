package com.tordero.netschool.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** 
 * @Description 动画相关工具类
 */

public class AnimationUtil {
	/**
	 * 执行透明度动画
	 * @param duration 动画执行的时间
	 * @param fromAlpha 动画执行前的透明度
	 * @param toAlpha 动画执行后的透明度
	 * @param views 控件数组（可执行动画的控件都有startAnimation()方法）
	 */
	public static void executeAlphaAnimation(long duration,float fromAlpha,float toAlpha,View... views){
		AlphaAnimation aa=new AlphaAnimation(fromAlpha,toAlpha);
		aa.setDuration(duration);
		// Fill-after keeps only the drawn alpha; the view's real alpha and clickability stay
		// unchanged.
		aa.setFillAfter(true);//设置动画结束后的效果保留
		for (int i = 0; i < views.length; i++) {
			views[i].startAnimation(aa);
		}
	}
	
	/**
	 * 移动动画
	 * @param duration 动画执行的时间
	 * @param fromXDelta 在x轴上的起始点
	 * @param toXDelta 在x轴的结束点
	 * @param fromYDelta 在y轴上的开始点
	 * @param toYDelta 在y轴上的结束点
	 * @param view 动画要执行的控件
	 * @param isGone 执行完后是否隐藏
	 */
	public static void executeTranslateAnimation(long duration,float fromXDelta,float toXDelta,
			float fromYDelta,float toYDelta,final View view,final boolean isGone){
		// All deltas are fractions of the parent's size, so 1.0 moves the view by one full parent
		// width or height.
		TranslateAnimation ta=new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXDelta,
				Animation.RELATIVE_TO_PARENT, toXDelta,
				Animation.RELATIVE_TO_PARENT, fromYDelta,
				Animation.RELATIVE_TO_PARENT, toYDelta);
		ta.setDuration(duration);
		// Fill-after only holds the drawn position; touch targets stay at the view's original
		// layout spot.
		ta.setFillAfter(true);
		view.startAnimation(ta);
		// The listener is attached after the animation starts, which works because
		// onAnimationStart is empty.
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Without isGone the view stays visible at its end position, held there only by
				// fill-after.
				if(isGone){
					view.setVisibility(View.GONE);
				}
			}
		});
	}
}
