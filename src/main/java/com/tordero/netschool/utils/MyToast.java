/*
 * Shows a toast whose view is inflated from toast_layout. The message is set on its jtv_toast_msg
 * text view, and the toast is centered vertically.
 */
package com.tordero.netschool.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xztechan.R;

/** 
 * @Description 自定义Toast
 */

public class MyToast {
	/**
	 * 显示toast
	 * @param context 打开此方法的context
	 * @param msg 要显示的文本
	 * @param duration 显示的时长
	 */
	public static void show(Context context,String msg,int duration){
		View view=View.inflate(context, R.layout.toast_layout, null);
		TextView jtv_toast_msg=(TextView)view.findViewById(R.id.jtv_toast_msg);
		jtv_toast_msg.setText(msg);
		Toast toast=new Toast(context);
		// Passed straight to Toast, so it expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(view);
		toast.show();
	}
}
