package com.syrelio.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrelio.customer.base.BaseApplication;

/**
 * Shows an exit confirmation. Confirming finishes every screen BaseApplication has recorded;
 * cancelling only closes the dialog.
 */
public class DialogManager {
	// 退出确认框
	public void showExitHit(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed before exit, so the dialog is closed before its activity
						// finishes.
						dialog.dismiss();
						BaseApplication.exit();
					}
				}).setNegativeButton("取消", null).show();
	}
}
