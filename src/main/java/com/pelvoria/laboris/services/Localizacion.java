/*
 * Started service that feeds device location into Constants. On creation it marks IntentSingleton
 * as started and either asks for location updates or, when no provider is on, raises the GPS
 * dialog and stops. onDestroy removes the updates and clears the flag.
 */
package com.pelvoria.laboris.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.IntentSingleton;

public class Localizacion extends Service implements LocationListener {

	private LocationManager _locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentSingleton.getInstance().IsStarted(true);
		_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both the GPS and network providers off, no update can arrive, so the home screen is
		// brought forward to show the GPS prompt and the service stops itself.
		if (!gps && !network) {
			Constants.ShowGPSDialog = true;
			if (Constants.HomeActiva) {
				Intent home = new Intent(this, HomeActivity.class);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(home);
			}
			stopSelf();
			return;
		}

		// Each enabled provider reports at most once every 60000 ms with no minimum distance; a
		// SecurityException, thrown when location permission is missing, stops the service.
		try {
			if (gps)
				_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, this);
			if (network)
				_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
		} catch (SecurityException e) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		_locationManager.removeUpdates(this);
		IntentSingleton.getInstance().IsStarted(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		Constants.Location = location;
		Constants.setLatitude(String.valueOf(location.getLatitude()));
		Constants.setLongitude(String.valueOf(location.getLongitude()));
		Constants.GPSEnabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
