/*
 * Checks how match and group data are updated from the score server. It covers a start with no
 * saved update time, the update menu item, a server that has stopped, a missing network, the
 * UpdateService, and answers that Update must refuse. setUp starts the local server before every
 * test and tearDown stops it. Results are observed through the latest toast, provider row counts
 * and the shown dialog.
 */
package de.lansano.fwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.lansano.frauenfussballwm2015.R;
import scoreserver.ScoreServer;

@RunWith(FwmTestRunner.class)
public class UpdateTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ScoreServer server;

	@Before
	public void setUp() throws Exception {
		Host.network(true);
		server = Host.serve();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int count(Uri uri) {
		try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	private void waitForToast(int text) {
		// Idles the main looper until the latest toast has the given text, failing after
		// Host.waitFor's 20-second limit.
		Host.waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startWithoutSavedTimeFetchesAndReloadsTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No update time was saved, so building the activity alone starts a fetch that ends in the
		// success toast.
		waitForToast(R.string.update_succesful);
		assertEquals(52, count(IceProvider.CONTENT_URI_MATCHES));
		assertEquals(24, count(IceProvider.CONTENT_URI_GROUPS));
		// The saved time is in seconds and must lie within a minute of now.
		assertTrue(System.currentTimeMillis() / 1000 - Utils.getSavedUpdateTime(app) < 60);
		ListView matches = (ListView) activity.frMatch.getView().findViewById(R.id.lvHost);
		Host.waitFor(() -> matches.getAdapter().getCount() == 52);
	}

	@Test
	public void menuFetchesAgainAndFailureKeepsRows() {
		// With a time saved, setup does not fetch, as the zero count below confirms.
		Utils.saveUpdateTime(app);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, count(IceProvider.CONTENT_URI_MATCHES));
		shadowOf(activity).clickMenuItem(R.id.action_update);
		waitForToast(R.string.update_succesful);
		assertEquals(52, count(IceProvider.CONTENT_URI_MATCHES));

		// With the server stopped, the second update fails, and the counts show the earlier rows
		// are kept rather than cleared.
		server.stop();
		shadowOf(activity).clickMenuItem(R.id.action_update);
		waitForToast(R.string.update_failed);
		assertEquals(52, count(IceProvider.CONTENT_URI_MATCHES));
		assertEquals(24, count(IceProvider.CONTENT_URI_GROUPS));
	}

	@Test
	public void withoutNetworkShowsDialog() {
		Host.network(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog is already showing once setup returns, and the zero count shows nothing was
		// fetched.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.conn_dialog_info), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.error_noconnection), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.conn_dialog_ok), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals(0, count(IceProvider.CONTENT_URI_MATCHES));
	}

	@Test
	public void serviceFetchesAndStopsItself() {
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		waitForToast(R.string.update_succesful);
		assertEquals(52, count(IceProvider.CONTENT_URI_MATCHES));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void serviceWithoutNetworkToasts() {
		Host.network(false);
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		// There is no waiting here: the toast is already the latest one when startCommand returns.
		assertEquals(app.getString(R.string.error_noconnection), ShadowToast.getTextOfLatestToast());
	}

	/** A server answer that Update must refuse, leaving the stored rows as they were. */
	private void assertRefused(String answer) throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the
		// endpoint.
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bad.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The server answers with status 200 and the exact body length, so only the content
			// can make Update refuse.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		bad.start();
		// This replaces the endpoint that setUp set, until the next call sets it again.
		System.setProperty("fwm.endpoint", "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
		try {
			// 0 means success, as the first call in badAnswersAreRefused shows; a refused answer
			// must give a value above 0.
			assertTrue(new Update(app).getUpdate() > 0);
		} finally {
			bad.stop(0);
		}
		// The 52 and 24 rows come from the successful update at the start of badAnswersAreRefused.
		assertEquals(52, count(IceProvider.CONTENT_URI_MATCHES));
		assertEquals(24, count(IceProvider.CONTENT_URI_GROUPS));
	}

	@Test
	public void badAnswersAreRefused() throws Exception {
		// A good update from the server started in setUp first fills the tables that each refusal
		// must leave unchanged.
		assertEquals(0, new Update(app).getUpdate());
		// The four answers are: a matches object with no marker; the marker and a table with
		// nothing before them; matches and the marker with nothing after; and malformed JSON
		// before the marker.
		assertRefused("{\"matches\":[]}");
		assertRefused("trenner{\"table\":[]}");
		assertRefused("{\"matches\":[]}trenner");
		assertRefused("{\"matches\":[}trenner{\"table\":[]}");
	}
}
