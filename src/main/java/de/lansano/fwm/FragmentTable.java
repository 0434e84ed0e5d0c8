/*
 * Shows the group standings as a table built from IceProvider's group URI, inside a ScrollView
 * with an ad banner below. Loader 0 queries the group columns, and each finished cursor goes to
 * TableGroups.fillTable. The view that fillTable returns replaces the ScrollView's content.
 * onResume and the public onUpdate restart the loader so the table is rebuilt from fresh data. The
 * banner listener sets the ScrollView's bottom padding and the banner's visibility. Pause hides
 * the banner, and resume reloads it when a network is connected.
 */
package de.lansano.fwm;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lansano.frauenfussballwm2015.R;

public class FragmentTable extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	// hält das ScrollView...
	private ScrollView svHost;
	// Erzeuge Tabellen - Helper...
	private TableGroups groupHelper;

	AdView adViewMatches;
	AdRequest adRequest;
	AdListener adListener;

	public static FragmentTable create() {
		FragmentTable fragment = new FragmentTable();

		return fragment;
	}

	/*
	 * Erzeuge die View...
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ice, container, false);

		// ScrollView gewinnen...
		svHost = (ScrollView) view.findViewById(R.id.svHost);
		// One helper is created per view and reused for every cursor that buildTable receives.
		groupHelper = new TableGroups(getActivity());

		return view;
	}

	/*
	 * Verbinde Loader mit ContentProvider...
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// binde Loader zwischen Content Provider und Tabelle...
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
				// When loading fails, the padding is removed so the ScrollView uses the full
				// height.
				svHost.setPadding(0, 0, 0, 0);
				adViewMatches.setVisibility(View.GONE);
			};

			@Override
			public void onAdLoaded() {
				// A late callback after detach would make getResources throw, so padding is
				// applied only while the fragment is attached.
				if (isAdded()) {
					int padding = getResources().getDimensionPixelSize(
							R.dimen.add_s);
					svHost.setPadding(0, 0, 0, padding);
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
		// The banner is paused and hidden, and the ScrollView's reserved bottom space is cleared
		// until onResume loads a new ad.
		adViewMatches.pause();
		if (svHost != null)
			svHost.setPadding(0, 0, 0, 0);
		if (adViewMatches != null)
			adViewMatches.setVisibility(View.GONE);
		super.onPause();
	}

	/*
	 * Loader - erneute Aktualisierung notwendig ...
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The isAdded check stops restartLoader from being called on a fragment with no host. Each
		// resume then rebuilds the table from a new query.
		if (isAdded())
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
	 * Event - onAttach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach");
	}

	/*
	 * ContentProvider - Loader - Callback
	 */

	/*
	 * CreateLoader...
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The projection includes "_id" and every g_ column the table helper receives in the
		// cursor.
		String[] projection = { "_id", "g_art", "g_group", "g_pos", "g_best",
				"g_land", "g_spiele", "g_sieg", "g_unent", "g_verl", "g_tore",
				"g_ggtore", "g_tdiff", "g_punkte" };

		CursorLoader cursorLoader = new CursorLoader(getActivity()
				.getApplicationContext(), IceProvider.CONTENT_URI_GROUPS,
				projection, null, null, null);

		return cursorLoader;
	}

	/*
	 * Loader finished
	 */

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Each finished load rebuilds the whole table. No rows are updated in place.
		buildTable(data);
	}

	/**
	 * Nothing is cleared on reset, so the last built table stays on screen.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/*
	 * public can be called from Activity
	 */
	public void onUpdate() {
		Log.e(TAG, "updateFragm,ent()");

		// Does nothing if the fragment is not attached. Otherwise it triggers a new query and,
		// through onLoadFinished, a full table rebuild.
		if (isAdded())
			getLoaderManager().restartLoader(0, null, this);
	}

	private void buildTable(Cursor data) {
		Log.e(TAG, "buildTable");

		// A ScrollView accepts only one direct child, so the previous table must be removed before
		// the new one is added.
		svHost.removeAllViews();
		svHost.addView(groupHelper.fillTable(data));
	}
}
