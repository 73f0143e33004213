/*
 * Checks a server for a newer build of this app, shows an optional or a non-cancelable update
 * dialog, downloads the package on a background thread and hands it to the system installer.
 * checkUpdate runs isUpdate, which fills static fields of ObnorioApplication (version name, log,
 * URL, compel flag) that the dialogs and the download thread then read. Accepting a dialog opens
 * the progress dialog, whose views must exist before downloadApkThread starts, because the thread
 * posts DOWN and DOWN_FINISH messages to handler and handler touches those views. installAPK
 * launches the installer only after hasInstalledAppSignature matches the package name and
 * signatures.
 */
package com.obnorio.app.version;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.SharedPerferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(9)
public class UpdateVersionService {

	private Context context;
	/**
	 * 下载中
	 */
	private static final int DOWN = 1;
	/**
	 * 下载完毕
	 */
	private static final int DOWN_FINISH = 0;
	/**
	 * 点击
	 */
	private static final int CLICK = 2;
	/**
	 * Set only by the download thread once storage is mounted and read by installAPK, so it stays
	 * null until a download has begun.
	 */
	private String fileSavePath;
	/**
	 * 记录进度条数量
	 */
	private int progress;
	/**
	 * 是否取消更新
	 */
	private boolean cancelUpdate = false;
	/**
	 * Toggled by CLICK messages; if true when the optional dialog is cancelled, that version name
	 * is stored so later checks can skip it.
	 */
	private boolean ignoreFlag = false;
	private ProgressBar progressBar;
	private ProgressBar progressBar1;
	private TextView progressText;
	private RelativeLayout checkText;
	private Dialog downloadDialog;
	/**
	 * Only when true does a stored, ignored version name stop isUpdate from reporting an update.
	 */
	private boolean updateFlag = false;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this service; messages from the download thread are handled there, where views
	 * may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 正在下载
			case DOWN:
				// 设置进度条位置
				progressBar1.setProgress(progress);
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
				break;
			case DOWN_FINISH:
				// 安装文件
				Toast.makeText(context, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT)
						.show();
				installAPK();
				break;
			case CLICK:
				// CLICK is sent only from the ignore row of the optional dialog, which is also the
				// only place checkText is assigned.
				ignoreFlag = !ignoreFlag;
				if (ignoreFlag) {
					checkText
							.setBackgroundResource(R.drawable.icon_check_select);
				} else {
					checkText.setBackgroundResource(R.drawable.icon_check);
				}
				break;
			default:
				break;
			}
		};
	};

	public UpdateVersionService(Context context, boolean updateFlag) {
		this.updateFlag = updateFlag;
		this.context = context;
	}

	/**
	 * isUpdate makes its network request on the calling thread. An isCompel of "0" gives the
	 * dismissible dialog; any other value gives the forced one.
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			if ("0".equals(ObnorioApplication.isCompel)) {
				showUpdateVersionDialog();
			} else {
				showUpdateMustVersionDialog();
			}
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showUpdateVersionDialog() {
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(
				R.layout.updateversion_dialog, null);
		Button cancel = (Button) layout.findViewById(R.id.uv_dialog_cancel);
		Button ok = (Button) layout.findViewById(R.id.uv_dialog_ok);
		RelativeLayout checkLayout = (RelativeLayout) layout
				.findViewById(R.id.ignoreLayout);
		checkText = (RelativeLayout) layout.findViewById(R.id.ignore_check);
		TextView versionName = (TextView) layout
				.findViewById(R.id.uv_versioname);
		LinearLayout logLayout = (LinearLayout) layout.findViewById(R.id.uvlog);

		versionName.setText(ObnorioApplication.newVersionName);
		if (!"".equals(ObnorioApplication.newVersionLog)) {
			// Each '#'-separated piece becomes its own line, so "Fix A#Fix B" adds two TextViews.
			String[] logArray = ObnorioApplication.newVersionLog.split("#");
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < logArray.length; i++) {
				TextView text = new TextView(inflaterDl.getContext());
				text.setText(logArray[i]);
				text.setTextColor(Color.BLACK);
				text.setTextSize(14);
				text.setLayoutParams(params);
				logLayout.addView(text);
			}
		}

		checkLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggling goes through handler rather than changing ignoreFlag here, so the flag
				// and the checkbox image change together on the handler thread.
				Message message = new Message();
				message.what = CLICK;
				handler.sendMessage(message);
			}
		});
		// 构造对话框
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a layout set earlier.
		dialog.getWindow().setContentView(layout);

		// 更新按钮
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 显示下载框
				showDownloadDialog();
			}
		});
		// 取消
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ignoreFlag) {
					// Stores the rejected version name under the same keys isUpdate reads, so with
					// updateFlag true that version is not offered again.
					SharedPerferencesUtil.SetConfig(context, "config_version",
							"filepath_version", "", ObnorioApplication.newVersionName);
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * 显示强制更新对话框
	 */
	private void showUpdateMustVersionDialog() {
		// 构建对话框
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(
				R.layout.updatemustversion_dialog, null);
		RelativeLayout ok = (RelativeLayout) layout.findViewById(R.id.uvbutton_must);
		TextView versionName = (TextView) layout
				.findViewById(R.id.uv_versioname_must);
		LinearLayout logLayout = (LinearLayout) layout.findViewById(R.id.uvlog_must);

		versionName.setText(ObnorioApplication.newVersionName);
		if (!"".equals(ObnorioApplication.newVersionLog)) {
			String[] logArray = ObnorioApplication.newVersionLog.split("#");
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < logArray.length; i++) {
				TextView text = new TextView(inflaterDl.getContext());
				text.setText(logArray[i]);
				text.setTextColor(Color.BLACK);
				text.setTextSize(14);
				text.setLayoutParams(params);
				logLayout.addView(text);
			}
		}

		// 构造对话框
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// Together with setCanceledOnTouchOutside(false), this means neither Back nor an outside
		// tap closes the dialog; only the update button does.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);

		// 更新按钮
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 显示下载进度框
				showDownloadDialog();
			}
		});
	}

	/**
	 * 显示软件下载对话框
	 */
	protected void showDownloadDialog() {
		// The progress views are assigned before downloadApk starts the thread, so the first DOWN
		// message finds them set.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.downloadapk, null);
		progressBar1 = (ProgressBar) layout
				.findViewById(R.id.downapk_progressBar1);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		progressText = (TextView) layout.findViewById(R.id.progressText);
		downloadDialog = new AlertDialog.Builder(context).create();
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(layout);
		downloadDialog.setCancelable(false);
		downloadApk();
	}

	/**
	 * 下载APK线程，显示下载进度
	 */
	public class downloadApkThread extends Thread {

		/**
		 * Nothing is downloaded unless external storage is mounted. However the thread ends, the
		 * dialog is dismissed.
		 */
		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					fileSavePath = sdpath + "download";
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
					// The URL comes from ObnorioApplication.newVersionUrl, set by isUpdate only
					// when a newer server version was found.
					URL url = new URL(ObnorioApplication.newVersionUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
					// 获取下载文件的大小
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(fileSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(fileSavePath, "updateversion.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					// Example: with length 2048, the first 1024-byte read makes count 1024 and
					// progress (1024/2048)*100 = 50. A read of zero or less is treated as the end,
					// so the finish message is posted before the break.
					do {
						int numread = is.read(buf);
						count += numread;
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						Message message = new Message();
						message.what = DOWN;
						handler.sendMessage(message);
						// The DOWN message for this pass is already queued, so the handler updates
						// the bars once more before DOWN_FINISH starts installation.
						if (numread <= 0) {
							downloadDialog.dismiss();
							// 下载完成通知安装
							Message finishMessage = new Message();
							finishMessage.what = DOWN_FINISH;
							handler.sendMessage(finishMessage);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on exceptions and when storage is not mounted, so the
				// non-cancelable progress dialog does not stay open.
				downloadDialog.dismiss();
			}
		}
	};

	private void downloadApk() {
		// Every call starts a new thread; the download never runs on the caller's thread.
		new downloadApkThread().start();
	}

	/**
	 * 
	 * 判断是否需要更新
	 * 
	 * @return true 更新 false 不更新
	 */
	@SuppressLint("NewApi")
	private boolean isUpdate() {
		// Example: installed code 5 and server "version" "7" make this true and store the log, URL
		// and compel flag. A non-200 code, a missing key or a non-numeric version throws or skips
		// to the end and returns false.
		boolean isUpdate = false;
		// 当前版本号
		int versionCode = getVersionCode(context);
		try {
			JSONObject jsonObject = HttpSendJsonManager.updateVersion();
			if (jsonObject != null && jsonObject.getString("code").equals("200")) {
				JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
				// 服务器最新版本
				int serverCode = Integer.valueOf(dataJson.getString("version"));
				// 最新版本名称
				String versionName = dataJson.getString("versionName");
				ObnorioApplication.newVersionName = versionName;
				String ignore = SharedPerferencesUtil.getConfig(context,
						"config_version", "filepath_version");
				// An ignored version is checked first, so when updateFlag is true a matching name
				// suppresses the prompt even if its code is newer.
				if ((ignore != null && ignore.equals(versionName)) && updateFlag) {
					isUpdate = false;
				} else if (serverCode > versionCode) {
					// 获取版本号
					ObnorioApplication.newVersion = serverCode;
					// 版本日志
					String versionLog = dataJson.getString("desc");
					// 获取下载地址
					String versionUrl = dataJson.getString("url");
					// isCompel is only replaced when the server sends it; otherwise the value
					// already in ObnorioApplication is used by checkUpdate.
					if(dataJson.has("isCompel") && dataJson.getString("isCompel") != null){
						ObnorioApplication.isCompel =dataJson.getString("isCompel");
					}
					ObnorioApplication.newVersionLog = versionLog;
					ObnorioApplication.newVersionUrl = versionUrl;
					isUpdate = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return 当前版本号，获取失败时为0
	 */
	private int getVersionCode(Context context) {
		// Stays 0 when the package is not found, so any positive server version counts as newer.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.obnorio.app", 0).versionCode;
			ObnorioApplication.currVersion = versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 安装APK文件
	 */
	private void installAPK() {
		// Same directory and file name the download thread wrote; installation quietly does
		// nothing if the file is absent.
		File apkfile = new File(fileSavePath, "updateversion.apk");
		if (!apkfile.exists()) {
			return;
		}
		// A downloaded file whose package or signatures differ from the installed app is deleted
		// and not offered to the installer.
		if (!hasInstalledAppSignature(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		System.out.println("filepath=" + apkfile.toString() + "  "
				+ apkfile.getPath());
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(installIntent);
		// The app's own process ends right after the installer is started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 判断APK文件的包名和签名是否与当前应用一致
	 */
	private boolean hasInstalledAppSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			// GET_SIGNATURES makes the archive info carry its signatures; a null result means the
			// file could not be parsed as a package.
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| !"com.obnorio.app".equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo("com.obnorio.app",
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// count and order must match.
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures,
							archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 卸载APK文件
	 */
	public void uninstallAPK() {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:com.obnorio.app");
		// 创建Intent意图
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		context.startActivity(uninstallIntent);
	}
}
