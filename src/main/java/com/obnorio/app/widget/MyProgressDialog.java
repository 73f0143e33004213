/*
 * Holds at most one loading dialog, a spinner with a label built in code, in a static field, and
 * every show closes the current one first. A main-looper handler delivers optional timeout
 * messages that carry the dialog they were posted for.
 */
package com.obnorio.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载框。同一时间只显示一个，再次 show 时先关掉旧的。
 * cancelable：返回键能否关闭；autoDismiss：到 timeoutMs 后自动关闭（网络请求超时兜底）。
 */
public class MyProgressDialog {

	private static final int MSG_TIMEOUT = 1;
	/** 三个参数的 show 在 autoDismiss 为 true 时使用的超时 */
	private static final int DEFAULT_TIMEOUT = 15000;

	/**
	 * Strongly holds the dialog, and through it the Context it was built with, until Dissmiss
	 * clears it.
	 */
	private static Dialog dialog;

	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 只关闭发消息时的那个加载框
			if (msg.what == MSG_TIMEOUT && msg.obj == dialog) {
				Dissmiss();
			}
		}
	};

	public static void show(Context context, boolean cancelable, boolean autoDismiss) {
		show(context, cancelable, autoDismiss, DEFAULT_TIMEOUT);
	}

	public static void show(Context context, boolean cancelable, boolean autoDismiss, int timeoutMs) {
		// This also removes any pending timeout, so an old timer cannot close the new dialog.
		Dissmiss();
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		d.setContentView(layout);
		d.setCancelable(cancelable);
		d.setCanceledOnTouchOutside(false);
		// The field is assigned before show so the timeout message's obj matches it.
		dialog = d;
		d.show();
		if (autoDismiss) {
			// With the three-argument show and autoDismiss set, the dialog closes after 15000 ms
			// unless it has been replaced or dismissed first.
			handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT, d), timeoutMs);
		}
	}

	/**
	 * 关闭加载框；没有显示时什么都不做。
	 */
	public static void Dissmiss() {
		// Removes all timeout messages, since only one dialog can be current.
		handler.removeMessages(MSG_TIMEOUT);
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The field is cleared even when the dialog was already hidden, for example closed
			// with the back key, so the next call does nothing.
			dialog = null;
		}
	}
}
