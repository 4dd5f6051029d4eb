package com.quabelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.dto.ChannelManage;
import com.quabelor.dto.FavUrlManage;
import com.quabelor.widget.TabPageIndicatorExt;

import java.time.Duration;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

import org.robolectric.Robolectric;

/**
 * What the tests and the launcher share: the news-server stand-in, running the main looper while the
 * app's background work finishes, following the intents the app sends, and reading a screen.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the news-server stand-in and forgets the app's own static state, which outlives the
	 * application Robolectric makes for each test.
	 */
	public static void setUp() {
		NewsServer.ensureStarted();
		network(true);
		FavUrlManage.manage = null;
		ChannelManage.channelManage = null;
		TabPageIndicatorExt.currentItem = 0;
	}

	/** The network drops (up false: HTTP goes to a closed port on this machine) or comes back. */
	public static void network(boolean up) {
		if (up) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		} else {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
			System.setProperty("http.nonProxyHosts", "");
		}
	}

	/** Runs the main looper (its clock too) until cond holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!cond.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for about ms of real time, so background work and delayed posts finish. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next intent `from` starts (waiting for it), taken off the started list. */
	public static Intent waitForStarted(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The activity `from` starts next, created from that very intent and brought to the screen. */
	public static <T extends Activity> T startNext(Activity from) {
		return start(waitForStarted(from));
	}

	/** Creates the activity an intent names and brings it to the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of every shown TextView under root, one per line. */
	public static String visibleText(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
