/*
 * Launches WelcomeActivity under Robolectric with different network and server conditions and
 * checks where it leads: the main screen with server news, a no-network dialog, or an update offer
 * that can be accepted, declined or fail. The system property newsserver.version is set before
 * each launch and cleared in finally, so its value does not leak into later tests. With "2" the
 * update dialog appears, and with "" the welcome screen goes straight on. Dialogs are read through
 * ShadowAlertDialog, and started screens are followed through TestSupport.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.ChannelItem;
import com.quabelor.dto.ChannelManage;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen, from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void welcomeOpensMainScreenWithNewsFromTheServer() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final MainActivity main = TestSupport.startNext(welcome);
		// The welcome screen finishes once it has started the main screen, so Back cannot return
		// to it.
		assertTrue(welcome.isFinishing());
		// The news list fills asynchronously, so the text check below waits until the list holds
		// more than two rows.
		TestSupport.waitFor(() -> ((PullToRefreshListView) main.findViewById(R.id.newslist))
				.getRefreshableView().getCount() > 2);
		String text = TestSupport.visibleText(main.getWindow().getDecorView());
		// Passing text as the assert message prints the whole screen's text when the check fails.
		assertTrue(text, text.contains("头条") && text.contains("厦门地铁3号线全线贯通"));
		// The boot image the server names was downloaded and kept as the next start's image.
		String sd = Environment.getExternalStorageDirectory() + "/xmrb/";
		assertTrue(new File(sd + "boot_1.png").exists() && new File(sd + "index.jpg").exists());
		// After a successful start, the private "setting" preferences hold "1" under ISACCESS.
		assertEquals("1", welcome.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString(AppConfig.ISACCESS, ""));
	}

	@Test
	public void withoutNetworkOnlyADialogShows() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the connectivity service report no connection for the
		// whole test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Waits long enough for any delayed start to have happened, so the null check below is
		// meaningful.
		TestSupport.settle(3000);
		assertEquals("无法连接网络。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void newerServerVersionOffersTheUpdateAndInstallsIt() {
		// The property must be set before the activity is built, because the version check runs
		// during setup.
		System.setProperty("newsserver.version", "2");
		try {
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// Both the dialog and its message are checked, so an earlier or unrelated dialog does
			// not satisfy the wait.
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "发现新的版本,请更新。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Accepting starts a view intent with the package-archive MIME type for a file that
			// was downloaded with content.
			Intent install = TestSupport.waitForStarted(welcome);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			System.clearProperty("newsserver.version");
		}
	}

	@Test
	public void failedUpdateDownloadGoesToTheMainScreenWithTheChannelsKept() {
		// subList does not remove anything from user, so user.size() still counts the channels
		// from before the move, and the later check against user.size() - 1 shows the move
		// survived the failed update.
		ChannelManage channels = ChannelManage.getManage(UILApplication.getApp().getSQLHelper());
		// The user has moved one channel out of the tabs.
		List<ChannelItem> user = channels.getUserChannel();
		channels.saveOtherChannel(user.subList(0, 1));
		System.setProperty("newsserver.version", "2");
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The network is switched off only after the dialog shows, so the version check
			// succeeds but the update download fails.
			TestSupport.network(false);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(MainActivity.class.getName(),
					TestSupport.waitForStarted(welcome).getComponent().getClassName());
			assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
			// After the failure a toast is shown, the latest dialog is closed, and the main screen
			// is still started.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(user.size() - 1, channels.getUserChannel().size());
		} finally {
			System.clearProperty("newsserver.version");
		}
	}

	@Test
	public void updateAnswerWithoutAVersionGoesToTheMainScreen() {
		// An empty version value counts as no update, so the test only expects the main screen and
		// never touches a dialog.
		System.setProperty("newsserver.version", "");
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(),
					TestSupport.waitForStarted(welcome).getComponent().getClassName());
		} finally {
			System.clearProperty("newsserver.version");
		}
	}

	@Test
	public void declinedUpdateGoesToTheMainScreen() {
		System.setProperty("newsserver.version", "2");
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Declining the update continues to the main screen just as a failed update does.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertEquals(MainActivity.class.getName(),
					TestSupport.waitForStarted(welcome).getComponent().getClassName());
		} finally {
			System.clearProperty("newsserver.version");
		}
	}
}
