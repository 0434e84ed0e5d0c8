/*
 * Downloads one text response holding two JSON documents separated by the literal marker
 * "trenner", and replaces the stored matches and group rows with their contents through the
 * content provider. getUpdate does the blocking request and the split, then hands both parts to
 * jsonToData. jsonToData deletes each table before inserting the new rows, and only after both
 * tables are written does it save the update time and refresh the widget. Both methods return 0 on
 * success and a positive value otherwise.
 */
package de.lansano.fwm;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update {
	private final String TAG = getClass().getSimpleName();
	private boolean debug = false;

	private Context ctx;

	private HttpServerRequest httpRequest;

	/**
	 * The endpoint can be overridden with the system property fwm.endpoint; otherwise the built-in
	 * address is used.
	 */
	private final String ENDPOINT_FWM_ALL = System.getProperty("fwm.endpoint", "https://www.scores.example/api/fwm/fwm_m_t.php");

	public Update(Context ctx) {
		this.ctx = ctx;
		httpRequest = new HttpServerRequest();
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread; UpdateService calls it from an
	 * AsyncTask. Returns 1 when the request throws IOException, 1 when the response or its split
	 * is unusable, and otherwise whatever jsonToData returns.
	 */
	public int getUpdate() {

		long before = 0;
		if (debug) {
			before = System.currentTimeMillis();
		}

		int error = 0;
		String answer_M_T;
		try {
			answer_M_T = httpRequest.doRequest(ENDPOINT_FWM_ALL);
			if (debug)
				Log.e(TAG,
						"Zeit für den Request Matches+Tables: "
								+ Long.toString(System.currentTimeMillis()
										- before));

		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		// A missing or empty answer, or one without the marker, counts as one error, and nothing
		// is stored.
		if ((answer_M_T == null) || (answer_M_T.length() <= 0)
				|| (!answer_M_T.contains("trenner"))) {
			error++;
		} else {
			// die answer_M_T wird hier noch geteilt in matches und table
			final String[] answer_array = answer_M_T.split("trenner");
			// split drops trailing empty strings, so "{...}trenner" yields one part and is
			// rejected here; both parts must be non-empty, and any parts after the second are
			// ignored.
			if ((answer_array.length < 2) || (answer_array[0] == null)
					|| (answer_array[0].length() < 1)
					|| (answer_array[1] == null)
					|| (answer_array[1].length() < 1)) {
				error++;
			} else {
				final String answerM = answer_array[0];
				final String answerT = answer_array[1];

				error += jsonToData(answerM, answerT);

				if (debug)
					Log.e(TAG, "answer: " + answerM);
				if (debug)
					Log.e(TAG, "answer: " + answerT);

				if (debug)
					Log.e(TAG,
							"Zeit für den Request und JsonToData: "
									+ Long.toString(System.currentTimeMillis()
											- before));
			}
		}
		return error;
	}

	/**
	 * Parses both documents before deleting anything, so malformed JSON leaves the stored rows
	 * untouched. Exactly 52 match entries and 24 table entries are read; a shorter array makes
	 * getJSONObject throw after the delete, leaving that table emptied or partly refilled, and 1
	 * is returned. Numeric fields arrive as strings and go through Integer.parseInt, whose
	 * NumberFormatException is not caught here.
	 */
	public int jsonToData(String jsonM, String jsonT) {

		if (debug)
			Log.e(TAG, "update::jsonToData");

		int error = 0;
		JSONObject t;
		JSONObject r;
		JSONArray jarryMatches;
		JSONArray jarryTable;
		JSONObject jsonObjM;
		JSONObject jsonObjT;

		try {
			jsonObjM = new JSONObject(jsonM);
			jsonObjT = new JSONObject(jsonT);
			jarryMatches = jsonObjM.getJSONArray("matches");
			jarryTable = jsonObjT.getJSONArray("table");

			// Tabelle löschen
			this.ctx.getContentResolver().delete(
					IceProvider.CONTENT_URI_MATCHES, "1", null);

			// One ContentValues is reused for every insert and cleared after each one, so no key
			// carries over to the next row.
			ContentValues values = new ContentValues();
			for (int i = 0; i < 52; i++) {
				t = jarryMatches.getJSONObject(i);
				values.put("_id",
						Integer.parseInt(t.getString("id")));
				values.put("art", t.getString("art"));
				values.put("datum", t.getString("datum"));
				values.put("zeit", t.getString("zeit"));
				values.put("ort", t.getString("ort"));
				values.put("heim", t.getString("heim"));
				values.put("ausw", t.getString("ausw"));
				values.put("theim",
						Integer.parseInt(t.getString("theim")));
				values.put("tausw",
						Integer.parseInt(t.getString("tausw")));
				values.put("theim_1",
						Integer.parseInt(t.getString("theim_1")));
				values.put("tausw_1",
						Integer.parseInt(t.getString("tausw_1")));
				values.put("theim_2",
						Integer.parseInt(t.getString("theim_2")));
				values.put("tausw_2",
						Integer.parseInt(t.getString("tausw_2")));
				values.put("theim_3",
						Integer.parseInt(t.getString("theim_3")));
				values.put("tausw_3",
						Integer.parseInt(t.getString("tausw_3")));
				values.put("theim_4",
						Integer.parseInt(t.getString("theim_4")));
				values.put("tausw_4",
						Integer.parseInt(t.getString("tausw_4")));
				values.put("theim_5",
						Integer.parseInt(t.getString("theim_5")));
				values.put("tausw_5",
						Integer.parseInt(t.getString("tausw_5")));
				values.put("ot",
						Integer.parseInt(t.getString("ot")));
				values.put("penalty",
						Integer.parseInt(t.getString("penalty")));
				values.put("ende",
						Integer.parseInt(t.getString("ende")));
				values.put("updatetime",
						Integer.parseInt(t.getString("last_update")));

				if (debug)
					Log.e(TAG, values.toString());

				this.ctx.getContentResolver().insert(
						IceProvider.CONTENT_URI_MATCHES, values);

				values.clear();
			}

			values.clear();

			// Tabelle löschen
			this.ctx.getContentResolver().delete(
					IceProvider.CONTENT_URI_GROUPS, "1", null);

			// 24 group rows, the same count as the team rows TableGroups fills from the groups
			// table.
			for (int i = 0; i < 24; i++) {
				r = jarryTable.getJSONObject(i);
				values.put("_id",
						Integer.parseInt(r.getString("id")));
				values.put("g_art", r.getString("art"));
				values.put("g_group", r.getString("gruppe"));
				values.put("g_pos",
						Integer.parseInt(r.getString("pos")));
				values.put("g_best",
						Integer.parseInt(r.getString("best")));
				values.put("g_land", r.getString("land"));
				values.put("g_spiele",
						Integer.parseInt(r.getString("spiele")));
				values.put("g_sieg",
						Integer.parseInt(r.getString("sieg")));
				values.put("g_unent",
						Integer.parseInt(r.getString("unent")));
				values.put("g_verl",
						Integer.parseInt(r.getString("verl")));
				values.put("g_tore",
						Integer.parseInt(r.getString("tore")));
				values.put("g_ggtore",
						Integer.parseInt(r.getString("ggtore")));
				values.put("g_tdiff",
						Integer.parseInt(r.getString("tdiff")));
				values.put("g_punkte",
						Integer.parseInt(r.getString("punkte")));

				if (debug)
					Log.e(TAG, values.toString());

				this.ctx.getContentResolver().insert(
						IceProvider.CONTENT_URI_GROUPS, values);

				values.clear();
			}

			if (error != 0) {
				return error;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return 1;
		}

		// Reached only when no JSONException occurred, so the saved time and the widget follow a
		// complete write of both tables.
		Utils.saveUpdateTime(ctx);
		WidgetUtils.updateWidget(ctx);

		return error;
	}

}
