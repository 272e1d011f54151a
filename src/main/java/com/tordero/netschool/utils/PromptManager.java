/*
 * Static helpers for user prompts: one shared progress dialog, alert dialogs with different button
 * actions, and short toasts. The progress dialog lives in a static field, so only one can be open
 * at a time, and a closeProgressDialog call from any caller closes it.
 */
package com.tordero.netschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 提示信息的管理：进度框、对话框、吐司
 */
public class PromptManager {

	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, "请稍后...");
	}

	public static void showProgressDialog(Context context, String msg) {
		// Closing first keeps a second call from leaving the earlier dialog showing with no
		// reference to it.
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void closeProgressDialog() {
		// 进度框所在的界面可能已经关闭
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss fails, so the next call starts fresh.
		dialog = null;
	}

	/** 无网络时提示用户设置网络 */
	public static void badNetDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用").setMessage("当前网络不可用,请检查网络设置")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Opens the system wireless settings screen; the button press also closes
						// this dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 错误信息，确定后关闭对话框 */
	public static void showErrorDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("错误信息").setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** 提示信息，确定后关闭当前界面 */
	public static void showAlertDialog(final Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// For a non-Activity context the button only closes the dialog.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).show();
	}

	/** 提示信息，确定后留在当前界面 */
	public static void showAlertNoExitDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static void showToastTest(Context context, String msg) {
		// Shows the text briefly, using Toast.LENGTH_SHORT.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
