/*
 * Launches MainActivity with a launcher intent while the local score server runs, and waits until
 * the matches tab lists 52 rows. It then stops the server and draws each of the three tabs into a
 * PNG under target/, printing each file's path. The network state and the server are both set up
 * before the activity is built.
 */
package de.lansano.fwm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.lansano.frauenfussballwm2015.R;
import scoreserver.ScoreServer;

/**
 * The app's start (README): MainActivity launched as a phone's launcher does, with the stand-in
 * score server, and a PNG of the screen for each tab under target/.
 */
@RunWith(FwmTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-w411dp-h820dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.network(true);
		ScoreServer server = Host.serve();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("de.lansano.frauenfussballwm2015", MainActivity.class.getName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The null check comes first, so the view lookup never runs on a fragment that is not
		// there yet. Host.waitFor keeps idling the main looper until the list holds 52 rows, or it
		// fails after its timeout.
		Host.waitFor(() -> activity.frMatch != null && ((ListView) activity.frMatch.getView().findViewById(R.id.lvHost)).getCount() == 52);
		// Once the rows are in the list, everything below only switches tabs and draws views that
		// are already filled.
		server.stop();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.ice_pager);
		for (int tab = 0; tab < 3; tab++) {
			// Switching without smooth scrolling, then idling the main looper, lets the pager show
			// the new page before it is drawn.
			pager.setCurrentItem(tab, false);
			shadowOf(Looper.getMainLooper()).idle();
			View screen = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, so each PNG covers the whole window
			// at the configured screen qualifiers.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen_tab" + tab + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		}
	}
}
