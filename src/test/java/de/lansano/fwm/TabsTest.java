/*
 * Runs the app with data from one fetch from the local score server and checks what each of the
 * three tabs shows. These are the group tables, the list of 52 matches with times, flags, badges
 * and backgrounds, and the history list of past tournaments. setUp fixes Berlin time and the
 * German locale, then fetches before the activity is built, so the tabs load rows that are already
 * stored. RulesTest also uses resId and text. list selects a tab and idles the main looper until
 * that tab's list has rows.
 */
package de.lansano.fwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.lansano.frauenfussballwm2015.R;

@RunWith(FwmTestRunner.class)
public class TabsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		Locale.setDefault(Locale.GERMANY);
		Host.network(true);
		// The fetch stores the server's rows and stops the server again before the activity
		// exists.
		Host.fetch();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static int resId(Drawable d) {
		// Robolectric's shadow keeps the resource id a drawable was created from, which lets the
		// tests compare drawables by id.
		return shadowOf(d).getCreatedFromResId();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The list of tab 1 or 2, once its rows are there. */
	private ListView list(int tab) {
		((ViewPager) activity.findViewById(R.id.ice_pager)).setCurrentItem(tab, false);
		// Tab 1 gives the match list; any other value gives the history list.
		ListView list = (ListView) (tab == 1 ? activity.frMatch : activity.frHistory).getView().findViewById(R.id.lvHost);
		// Waiting only for a non-empty list, rather than a fixed count, keeps this helper usable
		// for both tabs.
		Host.waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** The row for the list position, as the list view gets it from its adapter. */
	private static View row(ListView list, int position) {
		// Asks the adapter directly with no convertView, so rows far off screen can be checked
		// too.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void groupsTabShowsSixGroups() {
		ScrollView sv = (ScrollView) activity.frTable.getView().findViewById(R.id.svHost);
		// The table is ready once the scroll view holds it and it has 36 rows, six per group.
		Host.waitFor(() -> sv.getChildCount() == 1 && ((TableLayout) sv.getChildAt(0)).getChildCount() == 36);
		TableLayout table = (TableLayout) sv.getChildAt(0);
		assertEquals("Gruppe A", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("Gruppe F", ((TextView) ((TableRow) table.getChildAt(30)).getChildAt(0)).getText().toString());

		// Gruppe A, Platz 1: Kanada, 2 Spiele, 1 Sieg, 1 Unentschieden, 1:0 Tore, 4 Punkte
		TableRow first = (TableRow) table.getChildAt(2);
		// null skips cell 1, the flag image, which is checked below. Cells 7 to 9 hold goals, the
		// colon and goals against.
		String[] cells = { "1", null, "Kanada", "2", "1", "1", "0", "1", ":", "0", "4" };
		for (int i = 0; i < cells.length; i++)
			if (cells[i] != null)
				assertEquals(cells[i], ((TextView) first.getChildAt(i)).getText().toString());
		assertEquals(de.lansano.fwm.R.drawable.can_2, resId(((ImageView) first.getChildAt(1)).getDrawable()));
		assertEquals(de.lansano.fwm.R.drawable.shape_group_1to4, resId(first.getBackground()));
		// Niederlande als einer der vier besten Dritten
		TableRow third = (TableRow) table.getChildAt(4);
		assertEquals("Niederlande", ((TextView) third.getChildAt(2)).getText().toString());
		assertEquals(de.lansano.fwm.R.drawable.shape_best3, resId(third.getBackground()));
	}

	@Test
	public void matchesTabShowsAllMatches() {
		ListView matches = list(1);
		// 52 is the number of match rows that the fetch stores.
		assertEquals(52, matches.getCount());
		View first = row(matches, 0);
		assertEquals("Gruppenphase - Spieltag 1", text(first, R.id.tvMatchdayHeader));
		// 16:00 in Edmonton ist 0:00 am nächsten Tag in Berlin
		assertEquals("Sonntag, 7.Juni", text(first, R.id.tvHeader));
		assertEquals("0:00", text(first, R.id.tvTime2));
		assertEquals("Edmonton", text(first, R.id.tvArena2));
		assertEquals("A", text(first, R.id.tvStage));
		assertEquals("Kanada", text(first, R.id.tvHome));
		assertEquals("China", text(first, R.id.tvAway));
		assertEquals("1:0", text(first, R.id.tvResult));
		assertEquals("( 0:0 )", text(first, R.id.tvHalftime));
		// Canada won 1:0, so the home name is bold.
		assertEquals(Typeface.DEFAULT_BOLD, ((TextView) first.findViewById(R.id.tvHome)).getTypeface());
		assertEquals(de.lansano.fwm.R.drawable.can_2, resId(((ImageView) first.findViewById(R.id.ivFlagHome)).getDrawable()));
		assertEquals(de.lansano.fwm.R.drawable.shape_match_end, resId(first.getBackground()));

		// Position 24 carries the current-match background, unlike the finished first row.
		assertEquals(de.lansano.fwm.R.drawable.shape_match_current, resId(row(matches, 24).getBackground()));

		// Positions 0 to 35 are the 36 group matches, so position 36 is the first knockout row.
		View eighth = row(matches, 36);
		assertEquals("Achtelfinale", text(eighth, R.id.tvMatchdayHeader));
		assertEquals("1/8", text(eighth, R.id.tvStage));
		assertEquals(de.lansano.fwm.R.drawable.af_1, resId(((TextView) eighth.findViewById(R.id.tvStage)).getCompoundDrawables()[2]));
		// The knockout teams are not yet known, so placeholder texts and an empty flag are shown.
		assertEquals("1. Gruppe B", text(eighth, R.id.tvHome));
		assertEquals("3. Gruppe A/C/D", text(eighth, R.id.tvAway));
		assertEquals("-:-", text(eighth, R.id.tvResult));
		assertEquals(de.lansano.fwm.R.drawable.leer_2, resId(((ImageView) eighth.findViewById(R.id.ivFlagAway)).getDrawable()));
	}

	@Test
	public void historyTabShowsPastTournaments() {
		ListView history = list(2);
		// The seven rows are a header row followed by six tournaments.
		assertEquals(7, history.getCount());
		// Position 0 is the header with the column titles, not a year.
		assertEquals("Jahr", text(row(history, 0), R.id.tvYear));
		View y1991 = row(history, 1);
		assertEquals("1991", text(y1991, R.id.tvYear));
		assertEquals("China", text(y1991, R.id.tvHost));
		assertEquals("USA", text(y1991, R.id.tvFirst));
		assertEquals("Norwegen", text(y1991, R.id.tvSecond));
		assertEquals("Schweden", text(y1991, R.id.tvThird));
		TextView winner = (TextView) y1991.findViewById(R.id.tvFirst);
		assertEquals(de.lansano.fwm.R.drawable.usa, resId(winner.getCompoundDrawables()[0]));
		assertEquals(de.lansano.fwm.R.drawable.stats_gold, resId(winner.getBackground()));
		assertEquals(de.lansano.fwm.R.drawable.stats_bronze, resId(y1991.findViewById(R.id.tvThird).getBackground()));

		// Auf kleiner Höhe bis ans Ende gescrollt: der Kopf wird nicht als Jahreszeile wiederverwendet
		int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		// The list is measured and laid out at 480 by 120 px, so only a few rows fit and scrolling
		// must recycle views.
		int height = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
		history.measure(width, height);
		history.layout(0, 0, 480, 120);
		// Ten scrolls of 50 px move 500 px, which reaches the end of the list, where position 5 is
		// the first one visible.
		for (int i = 0; i < 10; i++)
			history.scrollListBy(50);
		assertEquals(5, history.getFirstVisiblePosition());
		// Every visible row, recycled or not, must have a TextView as its first child.
		for (int i = 0; i < history.getChildCount(); i++)
			assertTrue(((ViewGroup) history.getChildAt(i)).getChildAt(0) instanceof TextView);
	}
}
