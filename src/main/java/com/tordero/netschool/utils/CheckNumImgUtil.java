/*
 * Draws a four-digit numeric verification image on a 120 by 50 bitmap and stores its digits in
 * GloableParams.checkNum. Each call therefore replaces the previously stored code.
 */
package com.tordero.netschool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.assistant.BaseApp;
import com.android.xztechan.R;
import com.tordero.netschool.GloableParams;

import java.util.Random;

/**
 * @Description 产生验证码图片工具
 */

public class CheckNumImgUtil {
	/**
	 * 获取验证码图片
	 * @return 验证码图片
	 */
	public static Bitmap getCheckNumImg(){
		int width=120;
		int height=50;
		Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);//设置位图的宽高 
		Canvas canvas=new Canvas(bitmap);//画布
		canvas.drawColor(BaseApp.getInstance().getResources().getColor(R.color.check_num_bg));
		Paint paint=new Paint();
		paint.setAntiAlias(true);//设置抗锯齿
		paint.setColor(Color.RED);
		paint.setFakeBoldText(true);//设置字体为粗体
		paint.setTextSize(32);//设置字体的大小 
		paint.setDither(true);//设置防抖动
		
		Random random=new Random();
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int num=random.nextInt(10);//获取数字
			paint.setTextSkewX(random.nextFloat()-0.5f);//+-0.5的随机歪斜度
			// Digits are 30 pixels apart on a baseline of 35, so they sit at x positions 5, 35, 65
			// and 95.
			canvas.drawText(num+"", 5+i*30, 35, paint);
			sb.append(num+"");
		}
		paint.setColor(Color.WHITE);
		// Four white lines with random endpoints are drawn after the digits, so they pass over
		// them.
		for (int i = 0; i < 4; i++) {
			canvas.drawLine(random.nextFloat()*width, random.nextFloat()*height, random.nextFloat()*width, random.nextFloat()*height, paint);
		}
		// Overwrites the code stored by any earlier image.
		GloableParams.checkNum=sb.toString();
		return bitmap;
	}
}
