/*
 * Checks the main screen after a plain start: the title, the three tab titles in order, the hidden
 * ad banners, and the credits dialog opened from the menu. Every test begins with start(), which
 * marks the network connected and saves an update time before building the activity.
 */
package de.lansano.fwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.lansano.frauenfussballwm2015.R;

@RunWith(FwmTestRunner.class)
public class AppTest {

	private MainActivity start() {
		Host.network(true);
		// UpdateTest shows that a start with no saved update time fetches at once; saving a time
		// here avoids that, so these tests need no score server.
		Utils.saveUpdateTime(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsTitleAndThreeTabs() {
		MainActivity activity = start();
		assertEquals(activity.getString(R.string.app_name_title), activity.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.ice_pager);
		// The count and the three page titles fix the tab order: groups, then matches, then
		// history.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(activity.getString(R.string.tab_gruppe), pager.getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.tab_spiele), pager.getAdapter().getPageTitle(1));
		assertEquals(activity.getString(R.string.tab_history), pager.getAdapter().getPageTitle(2));
		// die Werbe-Attrappe hat nie Werbung: jedes Banner wird ausgeblendet
		assertEquals(View.GONE, activity.frTable.getView().findViewById(R.id.adViewMatches).getVisibility());
		assertEquals(View.GONE, activity.frMatch.getView().findViewById(R.id.adViewMatches).getVisibility());
	}

	@Test
	public void creditsMenuOpensDialog() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_credits);
		// Idling the main looper lets the dialog opened by the menu click be shown before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.creditsDialog_Title), shadowOf(dialog).getTitle());
		// The dialog's view is a single TextView, so its whole text is compared with the credits
		// string.
		assertEquals(activity.getString(R.string.credits_text), ((TextView) shadowOf(dialog).getView()).getText().toString());
		assertEquals(activity.getString(R.string.cmd_dialog_end), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
