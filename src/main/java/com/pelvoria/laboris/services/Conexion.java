/*
 * Started service that keeps Constants.Internet current. It checks once per start command and
 * again on every connectivity broadcast, registering the receiver in onCreate and removing it in
 * onDestroy while marking ConexionSingleton as started or stopped.
 */
package com.pelvoria.laboris.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.base.Constants;

public class Conexion extends Service {

	private BroadcastReceiver _receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Check();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ConexionSingleton.getInstance().IsStarted(true);
		registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Check();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(_receiver);
		ConexionSingleton.getInstance().IsStarted(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void Check() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		Constants.Internet = info != null && info.isConnected();

		if (Constants.AppVersionForUpdate && !Constants.CheckCheckVersion) {
			// Setting the flag first means a pending update prompt is raised only once; later
			// checks skip this block while the flag stays true.
			Constants.CheckCheckVersion = true;
			Constants.ShowCheckVersionDialog = true;
			if (Constants.HomeActiva) {
				Intent home = new Intent(this, HomeActivity.class);
				// NEW_TASK is required to start an activity from a service; CLEAR_TOP with
				// SINGLE_TOP brings the existing home screen forward instead of stacking a new
				// one.
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(home);
			}
		}
	}
}
