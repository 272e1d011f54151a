/*
 * Only runs the base onCreate and sets no layout of its own.
 */
package com.tordero.netschool.activity;

import android.os.Bundle;

public class MyOrderActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
