/*
 * A Dialog subclass that only forwards its context to Dialog's constructor.
 */
package com.tordero.netschool.view;

import android.app.Dialog;
import android.content.Context;

/** 
 * @Description 自定义日历弹窗
 */

public class MyDatePickerDialog extends Dialog{

	public MyDatePickerDialog(Context context) {
		super(context);//系统样式
	}
}
