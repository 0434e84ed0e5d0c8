/*
 * Checks the home-screen widget that lists up to four next matches. It covers the rows shown after
 * a fetch, with dates, times, team codes, results and flags, and the rows hidden when no open
 * match is left. It also covers the taps that start MainActivity and UpdateService. place()
 * creates the widget through Robolectric's AppWidgetManager shadow and keeps its view. Each row's
 * views are found by resource name plus a row number from 1 to 4.
 */
package de.lansano.fwm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.lansano.frauenfussballwm2015.R;

@RunWith(FwmTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private View widget;

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		Locale.setDefault(Locale.GERMANY);
	}

	/** Places the widget on the home screen as a launcher does. */
	private void place() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget adds a widget for the provider class with the given layout, and getViewFor
		// returns the view that widget shows.
		widget = host.getViewFor(host.createWidget(FWMWidgetProvider.class, R.layout.widget_fwm));
	}

	private View view(String name, int row) {
		// Ids are resolved by resource name; for example, ("tvWidgetDateMatch", 2) looks up
		// tvWidgetDateMatch2.
		return widget.findViewById(Utils.getIdResourceByName(name + row, app));
	}

	private String text(String name, int row) {
		return ((TextView) view(name, row)).getText().toString();
	}

	private void assertShown(int rows) {
		// Rows up to the given count must be VISIBLE and the rest GONE, so assertShown(0) expects
		// all four rows hidden.
		for (int row = 1; row <= 4; row++)
			assertEquals(row <= rows ? View.VISIBLE : View.GONE, view("llWidgetMatch", row).getVisibility());
	}

	@Test
	public void showsNextMatchesAfterUpdate() throws Exception {
		place();
		// Before any data is stored, the widget shows no rows.
		assertShown(0);
		Host.fetch();
		// The widget is not placed again, so the view kept by place() already shows the rows
		// stored by the fetch.
		assertShown(4);
		// Spiel 25 läuft (1:0), 26-28 sind offen; alle am 16. Juni deutscher Zeit
		assertEquals("Dienstag, 16.Juni", text("tvWidgetDateMatch", 1));
		// Row 2 falls on the same date as row 1, so its date is hidden but still takes its space.
		assertEquals(View.INVISIBLE, view("tvWidgetDateMatch", 2).getVisibility());
		assertEquals("1:30", text("tvWidgetTimeMatch", 1));
		assertEquals("0:00", text("tvWidgetTimeMatch", 4));
		assertEquals("NED", text("tvWidgetHeimMatch", 1));
		assertEquals("CAN", text("tvWidgetAusMatch", 1));
		assertEquals("1:0", text("tvWidgetResultMatch", 1));
		// The running match's result uses the current-match color, while the open match in row 2
		// uses the header text color.
		assertEquals(app.getColor(R.color.match_current), ((TextView) view("tvWidgetResultMatch", 1)).getCurrentTextColor());
		assertEquals(" -:- ", text("tvWidgetResultMatch", 2));
		assertEquals(app.getColor(R.color.widget_header_text), ((TextView) view("tvWidgetResultMatch", 2)).getCurrentTextColor());
		assertEquals(de.lansano.fwm.R.drawable.ned, shadowOf(((ImageView) view("ivWidgetHeimMatch", 1)).getDrawable()).getCreatedFromResId());
		assertEquals(de.lansano.fwm.R.drawable.can, shadowOf(((ImageView) view("ivWidgetAusMatch", 1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void hidesRowsWithoutMatches() {
		// Two open matches built by IceProviderTest's helper should give two visible rows.
		app.getContentResolver().insert(IceProvider.CONTENT_URI_MATCHES, IceProviderTest.match(1, 0));
		app.getContentResolver().insert(IceProvider.CONTENT_URI_MATCHES, IceProviderTest.match(2, 0));
		place();
		assertShown(2);

		ContentValues done = new ContentValues();
		done.put("ende", 1);
		app.getContentResolver().update(IceProvider.CONTENT_URI_MATCHES, done, null, null);
		// The widget is refreshed after every match is marked finished; with no open match left,
		// all four rows are hidden.
		WidgetUtils.updateWidget(app);
		assertShown(0);
	}

	@Test
	public void tapsOpenAppAndStartUpdate() {
		// The network is off, and the test checks only which activity and which service the two
		// taps start.
		Host.network(false);
		place();
		widget.findViewById(R.id.rlWidget).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.cmdWidgetFooter).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
