/*
 * Lists the tournament matches read from IceProvider's match URI and shows an ad banner below
 * them. onCreateView binds an empty MatchAdapter to the list. onViewCreated starts loader 0;
 * onLoadFinished swaps that loader's cursor into the adapter and onLoaderReset removes it again.
 * onResume and the public onUpdate restart the loader so the list reloads from the provider.
 * Bottom padding and banner visibility follow the ad listener. The banner is hidden on pause and
 * reloaded on resume when a network is connected.
 */
package de.lansano.fwm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lansano.frauenfussballwm2015.R;

public class FragmentMatches extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	private Context ctx;

	private ListView lv;
	AdView adViewMatches;
	AdRequest adRequest;
	AdListener adListener;

	public MatchAdapter dataAdapter;

	/**
	 * The hosting activity can call this. The isAdded check is needed because getLoaderManager
	 * works only on an attached fragment. Restarting drops the old loader's data and runs the
	 * query again.
	 */
	public void onUpdate() {
		Log.e(TAG, "onUpdate");
		if (isAdded())
			getLoaderManager().restartLoader(0, null, this);
	}

	/*
	 * Erzeuge einen Gerüst für eine neue Instanz
	 */
	public static FragmentMatches create() {
		FragmentMatches fragment = new FragmentMatches();

		return fragment;
	}

	/*
	 * Event - OnAttach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * Event - OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * Erzeuge die View...
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Erzeuge Context zum Laden von Stat-Resourcen...
		ctx = getActivity().getApplicationContext();

		View view = inflater.inflate(R.layout.fragment_matches, container,
				false);

		// get ListViews from Views
		lv = (ListView) view.findViewById(R.id.lvHost);

		// The adapter starts without a cursor, and rows appear once onLoadFinished hands one over.
		dataAdapter = new MatchAdapter(ctx);
		lv.setAdapter(dataAdapter);

		return view;
	}

	/*
	 * Verbinde ListView mit Adapter...
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// binde Loader and den Content Provider...
		getLoaderManager().initLoader(0, null, this);

		// Werbebanner speichern & Abfragen ...
		adViewMatches = (AdView) view.findViewById(R.id.adViewMatches);
		adRequest = new AdRequest.Builder().build();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// When loading fails, the padding is removed and the banner hidden so the list
				// fills the screen again.
				lv.setPadding(0, 0, 0, 0);
				adViewMatches.setVisibility(View.GONE);
			};

			@Override
			public void onAdLoaded() {
				// getResources throws if the callback arrives after the fragment has been
				// detached.
				if (isAdded()) {
					int padding = getResources().getDimensionPixelSize(
							R.dimen.add_s);
					lv.setPadding(0, 0, 0, padding);
					adViewMatches.setVisibility(View.VISIBLE);
				}

				super.onAdLoaded();
			}
		};

		adViewMatches.setAdListener(adListener);

		// wenn Netzverbindung vorhanden, dann lade Bannerwerbung...
		if (adViewMatches != null && adRequest != null)
			if (new ConnectionDetector(getActivity().getApplicationContext())
					.isInternetAvailable()) {
				adViewMatches.loadAd(adRequest);
			}

	}

	@Override
	public void onPause() {
		// The banner is paused and hidden while the fragment is not in the foreground, and the
		// list gives up its reserved bottom space.
		adViewMatches.pause();
		if (lv != null)
			lv.setPadding(0, 0, 0, 0);
		if (adViewMatches != null)
			adViewMatches.setVisibility(View.GONE);
		super.onPause();
	}

	/*
	 * Event - onResume
	 * 
	 * Loader - erneute Aktualisierung notwendig ...
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A fresh query on each resume means match data changed while the fragment was paused is
		// shown on return.
		getLoaderManager().restartLoader(0, null, this);
		adViewMatches.resume();
		if (adViewMatches != null) {
			adViewMatches.setAdListener(adListener);

			if (adViewMatches != null && adRequest != null)
				if (new ConnectionDetector(getActivity()
						.getApplicationContext()).isInternetAvailable()) {
					adViewMatches.loadAd(adRequest);
				}
		}
	}

	@Override
	public void onDestroy() {
		// Destroy (Werbung)
		if (adViewMatches != null)
			adViewMatches.destroy();
		super.onDestroy();
	}

	/*
	 * Loader erzeuge View (CONTENT_URI_MATCHES)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// CursorAdapter-based adapters require a column named "_id", so it stays in the projection
		// alongside the match columns.
		String[] projection = { "_id", "art", "datum", "zeit", "ort", "heim",
				"ausw", "theim", "tausw", "theim_1", "tausw_1", "theim_2",
				"tausw_2", "theim_3", "tausw_3", "theim_4", "tausw_4",
				"theim_5", "tausw_5", "ot", "penalty", "ende" };

		// With no selection, arguments or sort order, every match row is returned in the
		// provider's default order.
		CursorLoader cursorLoader = new CursorLoader(getActivity()
				.getApplicationContext(), IceProvider.CONTENT_URI_MATCHES,
				projection, null, null, null);

		return cursorLoader;
	}

	/*
	 * Loader aktualisiere View
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor. The loader owns its cursors and closes
		// them itself.
		dataAdapter.swapCursor(data);
	}

	/*
	 * Loader Reset bei Entzug?
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops its reference before the loader closes the cursor, so the list never
		// reads a closed cursor.
		dataAdapter.swapCursor(null);
	}

}
