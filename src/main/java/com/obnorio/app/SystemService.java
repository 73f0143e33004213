/*
 * Unbound background service that publishes itself through two static fields when created,
 * creating its HttpManager and Communicator at that point. Other code reaches it through
 * GetSystemService rather than by binding.
 */
package com.obnorio.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obnorio.app.http.Communicator;
import com.obnorio.app.http.HttpManager;
import com.obnorio.app.util.LogUtil;

/**
 * 后台服务，持有网络管理器与通信器
 */
public class SystemService extends Service {
	private HttpManager httpManager;
	public Communicator communicator;
	public boolean UpdateFlag;
	public Exception LastErrorException;
	private static SystemService systemService;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers get the instance from the static accessor instead.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate, so GetSystemService and ObnorioApplication.systemService see
		// this instance.
		systemService=this;
		ObnorioApplication.systemService = systemService;
		// Called for its side effect of creating and caching the HttpManager now.
		GetHttpManager();
		LogUtil.i("SystemService","=============onCreate=========");
	    communicator = new Communicator();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.i("SystemService","onStart");
	}

	public static SystemService GetSystemService() {
		// Falls back to the Application's copy; both are null before onCreate has run.
		if (systemService == null) {
            LogUtil.i("SystemService","GetSystemService=null");
			systemService = ObnorioApplication.systemService;
		}
        LogUtil.i("SystemService","GetSystemService");
		return systemService;
	}

	public  HttpManager GetHttpManager()
    {
        LogUtil.println("GetHttpManager");
		// Created once on first call and reused afterward.
		if(httpManager == null)
			httpManager = HttpManager.getInstance(SystemService.this);
		return httpManager;
	}
	@Override
	public void onDestroy() {
		LogUtil.i("SystemService", "程序被杀死了~！");
		super.onDestroy();
	}
}
