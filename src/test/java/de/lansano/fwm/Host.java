package de.lansano.fwm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import scoreserver.ScoreServer;

/**
 * The phone around the app: its network, and the stand-in score server on 127.0.0.1.
 */
public class Host {

	/** A phone's networks, connected or not (Robolectric's own carry no type name). */
	public static void network(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(info).setConnectionStatus(connected);
		}
	}

	/** Starts the stand-in score server on its data file and points Update at it. */
	public static ScoreServer serve() throws IOException {
		ScoreServer server = new ScoreServer(0, Paths.get("stubs/scoreserver/matches.csv"));
		System.setProperty("fwm.endpoint", "http://127.0.0.1:" + server.getPort() + "/api/fwm/fwm_m_t.php");
		return server;
	}

	/** One update from the stand-in score server, as the app runs it in the background. */
	public static void fetch() throws IOException {
		ScoreServer server = serve();
		try {
			if (new Update(RuntimeEnvironment.getApplication()).getUpdate() != 0)
				throw new AssertionError("update failed");
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
