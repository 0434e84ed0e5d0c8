/*
 * Checks display rules using only cursors built here, with no provider, server or activity
 * involved. The first test converts a venue's local kickoff into the default time zone and
 * weekday. The second has MatchAdapter render knockout rows with placeholders, results, stage
 * badges and styles. The third has TableGroups place 24 group rows into a 36-row table and mark
 * the best third-placed team. The expected strings are German and in Berlin time, which the
 * time-zone tests set as defaults.
 */
package de.lansano.fwm;

import static de.lansano.fwm.TabsTest.resId;
import static de.lansano.fwm.TabsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import de.lansano.frauenfussballwm2015.R;

@RunWith(FwmTestRunner.class)
public class RulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void localTimeAndWeekday() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		Locale.setDefault(Locale.GERMANY);
		// Ottawa und Montréal haben keine eigene Zeitzone
		assertEquals("0:00", Utils.getLocalizedTimeNew("18:00 6.6.2015", "Ottawa"));
		assertEquals("Sonntag, 7.Juni", Utils.getLocalizedWeekday("18:00 6.6.2015", "Ottawa", app));
		assertEquals("1:00", Utils.getLocalizedTimeNew("19:00 9.6.2015", "Montréal"));
		assertEquals("Mittwoch, 10.Juni", Utils.getLocalizedWeekday("19:00 9.6.2015", "Montréal", app));
		// Vancouver is nine hours behind Berlin in June, so 13:00 becomes 22:00 on the same day.
		assertEquals("22:00", Utils.getLocalizedTimeNew("13:00 8.6.2015", "Vancouver"));
		assertEquals("Montag, 8.Juni", Utils.getLocalizedWeekday("13:00 8.6.2015", "Vancouver", app));
	}

	/**
	 * Builds a row in the column order of the cursor below. Each side's first period column is 1
	 * once its score is set and -1 otherwise. The second pair is 0 once set and -1 otherwise. The
	 * remaining three pairs are always -1, followed by ot 0, penalty 0 and ende.
	 */
	private static Object[] match(int id, String art, String heim, String ausw, int theim, int tausw, int ende) {
		return new Object[] { id, art, "4.7.", "16:00", "Vancouver", heim, ausw, theim, tausw,
				theim < 0 ? -1 : 1, tausw < 0 ? -1 : 1, theim < 0 ? -1 : 0, tausw < 0 ? -1 : 0, -1, -1, -1, -1, -1, -1, 0, 0, ende };
	}

	@Test
	public void knockoutPlaceholdersAndResults() {
		// The column names carry no prefix and follow the order that match() fills.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "art", "datum", "zeit", "ort", "heim",
				"ausw", "theim", "tausw", "theim_1", "tausw_1", "theim_2", "tausw_2", "theim_3", "tausw_3",
				"theim_4", "tausw_4", "theim_5", "tausw_5", "ot", "penalty", "ende" });
		// Ids 45, 50 and 51 have no teams and -1 scores, so they expect the winner or loser
		// placeholders. Ids 52 and 46 have teams, and their ende values 2 and 3 go with the
		// suffixes n.V. and i.E. in the expected texts.
		c.addRow(match(45, "41", "", "", -1, -1, 0));
		c.addRow(match(50, "22", "", "", -1, -1, 0));
		c.addRow(match(51, "p3", "", "", -1, -1, 0));
		c.addRow(match(52, "p1", "ger", "usa", 1, 2, 2));
		c.addRow(match(46, "42", "jpn", "bra", 1, 1, 3));
		MatchAdapter adapter = new MatchAdapter(app);
		adapter.swapCursor(c);
		ListView list = new ListView(app);
		// getView is called with no convertView, so each row is built fresh, in cursor order
		// rather than id order.
		View[] rows = new View[5];
		for (int i = 0; i < rows.length; i++)
			rows[i] = adapter.getView(i, null, list);

		String[][] expected = {
				// Stufe, Heim, Auswärts, Ergebnis, Halbzeit
				{ "1/4", "Sieger", "Sieger", "-:-", "(-:-)" },
				{ "1/2", "Sieger", "Sieger", "-:-", "(-:-)" },
				{ "3", "Verlierer", "Verlierer", "-:-", "(-:-)" },
				{ "1", "Deutschland", "USA", "1:2 n.V.", "( 1:1 )" },
				{ "1/4", "Japan", "Brasilien", "1:1 i.E.", "( 1:1 )" } };
		// Here 0 stands for no right-hand drawable, as on the stage cell of the third-place match.
		int[][] badges = { // Stufe, Heim, Auswärts
				{ de.lansano.fwm.R.drawable.vf_1, de.lansano.fwm.R.drawable.af_1, de.lansano.fwm.R.drawable.af_6 },
				{ de.lansano.fwm.R.drawable.hf_2, de.lansano.fwm.R.drawable.vf_3, de.lansano.fwm.R.drawable.vf_4 },
				{ 0, de.lansano.fwm.R.drawable.hf_1, de.lansano.fwm.R.drawable.hf_2 } };
		int[] ids = { R.id.tvStage, R.id.tvHome, R.id.tvAway, R.id.tvResult, R.id.tvHalftime };
		for (int r = 0; r < rows.length; r++) {
			for (int i = 0; i < ids.length; i++)
				assertEquals(expected[r][i], text(rows[r], ids[i]));
			// The condition r < badges.length skips the badge checks for rows 3 and 4, because
			// badges has only three entries.
			for (int i = 0; r < badges.length && i < 3; i++) {
				// Index 2 of getCompoundDrawables is the right-hand drawable.
				Drawable badge = ((TextView) rows[r].findViewById(ids[i])).getCompoundDrawables()[2];
				assertEquals(badges[r][i], badge == null ? 0 : resId(badge));
			}
		}
		assertEquals("Viertelfinale", text(rows[0], R.id.tvMatchdayHeader));
		// In the 1:2 result the away side won, so only the away name is bold.
		assertEquals(Typeface.DEFAULT, ((TextView) rows[3].findViewById(R.id.tvHome)).getTypeface());
		assertEquals(Typeface.DEFAULT_BOLD, ((TextView) rows[3].findViewById(R.id.tvAway)).getTypeface());
		assertEquals(de.lansano.fwm.R.drawable.shape_match_end, resId(rows[3].getBackground()));
	}

	/** 24 Tabellenzeilen in Gruppenfolge, die Zeile best als bester Dritter markiert. */
	private static MatrixCursor groupRows(int best) {
		// The column names carry the g_ prefix of the groups table.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "g_art", "g_group", "g_pos", "g_best",
				"g_land", "g_spiele", "g_sieg", "g_unent", "g_verl", "g_tore", "g_ggtore", "g_tdiff", "g_punkte" });
		String[] teams = "can chn nzl ned ger civ nor tha jpn sui cmr ecu usa aus swe nga bra kor esp crc fra eng col mex".split(" ");
		for (int i = 0; i < 24; i++)
			c.addRow(new Object[] { i + 1, "vr", "", i % 4 + 1, i == best ? 1 : 0, teams[i], 3, 1, 1, 1, 4, 4, 0, 4 });
		return c;
	}

	@Test
	public void groupRowsFillSlotsInCursorOrder() {
		TableGroups groups = new TableGroups(app);
		// Each group takes six table rows, two leading rows and then four team rows, so cursor row
		// i lands at table row i / 4 * 6 + 2 + i % 4. For example, row 10 (group C, position 3)
		// lands at 2*6+2+2 = 16.
		TableLayout table = groups.fillTable(groupRows(10));
		for (int i = 0; i < 24; i++)
			assertEquals("" + (i % 4 + 1), ((TextView) ((TableRow) table.getChildAt(i / 4 * 6 + 2 + i % 4)).getChildAt(0)).getText().toString());
		// Zeile 4 beginnt Gruppe B (Tabellenzeile 8), Zeile 23 endet Gruppe F
		assertEquals("Deutschland", ((TextView) ((TableRow) table.getChildAt(8)).getChildAt(2)).getText().toString());
		// 23 / 4 * 6 + 2 + 23 % 4 = 30 + 2 + 3 = 35, the last row of the table.
		assertEquals("Mexiko", ((TextView) ((TableRow) table.getChildAt(35)).getChildAt(2)).getText().toString());
		// Kamerun (C, Platz 3) ist als bester Dritter markiert, Thailand (B, Platz 4) nicht
		assertEquals(de.lansano.fwm.R.drawable.shape_best3, resId(table.getChildAt(16).getBackground()));
		// A row without the marking has a plain ColorDrawable background; table row 11 holds
		// cursor row 7 (1*6+2+3).
		assertEquals(ColorDrawable.class, table.getChildAt(11).getBackground().getClass());

		// Neuer Stand: Kamerun ist nicht mehr unter den besten Dritten, Tabellenzeile 16 wird wieder weiß
		groups.fillTable(groupRows(14));
		assertEquals(de.lansano.fwm.R.drawable.shape_best3, resId(table.getChildAt(22).getBackground()));
		assertEquals(ColorDrawable.class, table.getChildAt(16).getBackground().getClass());
	}
}
