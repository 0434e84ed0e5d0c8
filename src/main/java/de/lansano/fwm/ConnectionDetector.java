/*
 * Reports whether a Wi-Fi or mobile network is currently connected, and can show a modal notice
 * when neither is. isInternetAvailable reads the system ConnectivityManager through the context
 * passed to the constructor. buildAlertDialogInternet takes its texts from that same context but
 * attaches the dialog to the activity it is given. The fragments run this check before they
 * request an ad banner.
 */
package de.lansano.fwm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import de.lansano.frauenfussballwm2015.R;

public class ConnectionDetector {
	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	private Context context;

	/*
	 * Konstruktor auf Standardweg...
	 */
	public ConnectionDetector(Context ctx) {
		this.context = ctx;
	}

	/*
	 * Prüft auf vorhandene Netzwerkverbindungen... true = verfügbar, false =
	 * nicht verfügbar...
	 * 
	 * Methode prüft lediglich auf WiFi/Mobile...
	 */
	public boolean isInternetAvailable() {
		// Both flags start false, so a missing ConnectivityManager, or no connected network of
		// either type, gives false.
		boolean FLAG_WIFI = false;
		boolean FLAG_MOBILE = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo[] = cm.getAllNetworkInfo();
			// Type names are compared case-insensitively; networks of any other type are skipped,
			// so a connected network of another type alone still gives false.
			for (NetworkInfo netInfoCheck : netInfo) {
				// Prüfe auf WIFI
				if (netInfoCheck.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfoCheck.isConnected())
						FLAG_WIFI = true;
				// Prüfe auf MOBILE...
				if (netInfoCheck.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfoCheck.isConnected())
						FLAG_MOBILE = true;
			}
		}
		return FLAG_WIFI || FLAG_MOBILE;
	}

	/*
	 * Erzeuge ein Infofenster zum Hinweis auf fehlende Verbindung
	 */
	public void buildAlertDialogInternet(Activity host) {
		final AlertDialog alertDialog = new AlertDialog.Builder(host).create();

		// Returning true consumes every key, including Back, so the dialog can only be closed with
		// the neutral button.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// alle Tasten abfangen
				return true;
			}
		});

		alertDialog.setTitle(context.getResources().getString(
				R.string.conn_dialog_info));
		alertDialog.setMessage(context.getResources().getString(
				R.string.error_noconnection));
		alertDialog.setIcon(de.lansano.fwm.R.drawable.ic_action_error);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context
				.getResources().getString(R.string.conn_dialog_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The final local reference lets the click handler dismiss the dialog it
						// belongs to.
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
