/*
 * Runs one background refresh each time it is started. With a connection it runs Update.getUpdate
 * on an AsyncTask and shows a success toast for result 0 or -1; without one it shows a
 * no-connection toast. In both paths it then stops itself.
 */
package de.lansano.fwm;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Dieser Service führt einen Hintergrundupdate durch und prüft dabei, ob es
 * eine Internetverbindung gibt.
 */
public class UpdateService extends Service {

	private String TAG = getClass().getSimpleName();
	private boolean debug = false;

	@Override
	public void onCreate() {
		if (debug)
			Log.e(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (debug)
			Log.e(TAG, "onStartCommand");

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Wenn connection do else
		if (cd.isInternetAvailable()) {
			// Request
			if (debug)
				Log.e(TAG, "connection");

			// doInBackground performs the blocking request; onPostExecute runs on the main thread,
			// where the toast and stopSelf take place.
			new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					Update updateRequest = new Update(getApplicationContext());
					int errorCode = updateRequest.getUpdate();
					return errorCode;
				}

				@Override
				protected void onPostExecute(Integer errorCode) {

					if (debug)
						Log.e(TAG, "errorCode: " + errorCode);

					if (errorCode == -1) {
						Toast.makeText(getApplicationContext(),
								de.lansano.frauenfussballwm2015.R.string.update_succesful, Toast.LENGTH_SHORT)
								.show();
					}

					if (errorCode == 0) {
						Toast.makeText(getApplicationContext(),
								de.lansano.frauenfussballwm2015.R.string.update_succesful, Toast.LENGTH_SHORT)
								.show();

					}

					stopMe();
				}
			}.execute();

		} else {
			// Nachricht, dass kein Internet da ist

			if (debug)
				Log.e(TAG, "no connection");

			Toast.makeText(getApplicationContext(),
					de.lansano.frauenfussballwm2015.R.string.error_noconnection, Toast.LENGTH_SHORT).show();
			// Stops at once, since no work was started.
			stopMe();

		}

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (debug)
			Log.e(TAG, "Service destroyed");
	}

	private void stopMe() {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {

		if (debug)
			Log.e(TAG, "onBind(Intent)::null");
		// Returning null means clients cannot bind; the service is only ever started.
		return null;
	}

}
