/*
 * Shows a fixed list of past tournaments, read from a string array resource, with an ad banner at
 * the bottom. onCreateView loads the array and finds the list. onViewCreated attaches a
 * HistoryAdapter and sets up the banner; its listener adds bottom padding to the list while an ad
 * is shown and removes the padding when loading fails. onPause hides the banner and clears the
 * padding, onResume attaches the listener again and requests an ad when a network is connected,
 * and onDestroy releases the banner.
 */
package de.lansano.fwm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lansano.frauenfussballwm2015.R;

public class FragmentHistorie extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	private Context ctx;
	private String stats[] = null;

	// Liste für alte Maches
	private ListView lv;
	AdView adViewMatches;
	AdRequest adRequest;
	AdListener adListener;

	/*
	 * Erzeuge einen Gerüst für eine neue Instanz
	 */
	public static FragmentHistorie create() {
		FragmentHistorie fragment = new FragmentHistorie();

		return fragment;
	}

	/*
	 * Erzeuge die View...
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Erzeuge Context zum Laden von Stat-Resourcen...
		ctx = getActivity().getApplicationContext();
		// Each array entry is one comma-separated row for HistoryAdapter, and entry 0 is drawn
		// with the header layout.
		stats = ctx.getResources().getStringArray(R.array.string_history);

		View view = inflater.inflate(R.layout.fragment_matches, container,
				false);

		lv = (ListView) view.findViewById(R.id.lvHost);

		return view;
	}

	/*
	 * Verbinde ListView mit Adapter...
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// add Adapter...
		HistoryAdapter adapter = new HistoryAdapter(getActivity(), stats);
		lv.setAdapter(adapter);
		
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
				// After a failed load the list uses its full height and the empty banner takes no
				// space.
				lv.setPadding(0, 0, 0, 0);
				adViewMatches.setVisibility(View.GONE);
			};

			@Override
			public void onAdLoaded() {
				// The callback can arrive after the fragment has been detached, and getResources
				// would throw then.
				if (isAdded()) {
					// The list's bottom padding is set to the add_s dimension only while the
					// banner is visible.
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
		// The ad view is paused before it is hidden. A new load is started in onResume.
		adViewMatches.pause();
		if (lv != null)
			lv.setPadding(0, 0, 0, 0);
		if (adViewMatches != null)
			adViewMatches.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The AdRequest built once in onViewCreated is reused for each reload on resume.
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
}
