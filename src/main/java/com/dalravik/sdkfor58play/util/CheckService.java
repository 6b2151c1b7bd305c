/*
 * Each start command passes the service's context to Check.CheckOrderInfo and returns
 * START_NOT_STICKY, so a killed service is not restarted; onBind returns null, so it cannot be
 * bound.
 */
package com.dalravik.sdkfor58play.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 啟動時重送未驗證的訂單
 */
public class CheckService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Check.CheckOrderInfo(this);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
