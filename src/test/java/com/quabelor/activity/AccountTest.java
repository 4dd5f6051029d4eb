/*
 * Robolectric tests that drive the account flows through real clicks: login and registration from
 * the right menu, the member page with points and nickname change, logout, the comment list, and
 * which right-menu entries need a login. The helpers chain steps in the order the app needs:
 * main() builds the main screen, menu() opens the right menu and waits for its grid, and
 * TestSupport.startNext turns each intent a page sends into the next page.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.emmett.net.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account pages and the right menu, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// Starts the server and clears static app state, so a login or channel data from an
		// earlier test does not leak in.
		TestSupport.setUp();
	}

	private static ActivityController<MainActivity> main() {
		// setup() runs the lifecycle through resume, so views and fragments exist before any
		// click.
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
	}

	/** Opens the right menu with the title bar's right button; returns the menu's view. */
	private static View menu(MainActivity main) {
		// The title bar's right button opens the right menu, whose fragment lives in menu_frame2.
		main.findViewById(R.id.page_header).findViewById(R.id.imgRight).performClick();
		View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame2).getView();
		GridView grid = (GridView) menu.findViewById(R.id.feature_grid_view);
		// The grid fills in later, so this runs the main looper until all nine entries are laid
		// out; clickGrid reads children by position and would get null before that.
		TestSupport.waitFor(() -> grid.getChildCount() == 9);
		return menu;
	}

	private static void clickGrid(View menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.feature_grid_view);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void fill(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast record makes a later wait for the same text wait for a new toast
		// instead of matching this one.
		ShadowToast.reset();
	}

	/** Logs in through the right menu's login header; returns the main screen login sends. */
	private static ActivityController<MainActivity> logIn(String account, String pwd) {
		MainActivity main = main().get();
		menu(main).findViewById(R.id.login_layout).performClick();
		LoginActivity login = TestSupport.startNext(main);
		fill(login, R.id.phone_edit, account);
		fill(login, R.id.psd_edit, pwd);
		// A successful login sends the main screen and finishes the login page; the returned
		// controller builds that main screen from the very intent, as the system would.
		login.findViewById(R.id.login_btn).performClick();
		Intent next = TestSupport.waitForStarted(login);
		assertTrue(login.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	private static MemberInfoActivity memberPage(MainActivity main) {
		menu(main).findViewById(R.id.logined_layout).performClick();
		return TestSupport.startNext(main);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void loginStoresMemberAndRightMenuShowsIt() {
		// After a login the account is stored, the login header hides and the logged-in header
		// shows the display name from the server.
		View menu = menu(logIn("zhangsan", "123456").get());
		assertEquals("zhangsan", AppConfig.getCurrentLoginAccount(RuntimeEnvironment.getApplication()));
		assertEquals(View.GONE, menu.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.logined_layout).getVisibility());
		assertEquals("张三", ((TextView) menu.findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void wrongPasswordOrEmptyFieldsFailToLogIn() {
		MainActivity main = main().get();
		menu(main).findViewById(R.id.login_layout).performClick();
		LoginActivity login = TestSupport.startNext(main);
		// Empty fields are refused first, then a wrong password for an existing account gets the
		// same toast.
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("登入失败");
		fill(login, R.id.phone_edit, "zhangsan");
		fill(login, R.id.psd_edit, "000000");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("登入失败");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!AppConfig.isLogin(login));
	}

	@Test
	public void findPasswordOpensItsWebPage() {
		MainActivity main = main().get();
		menu(main).findViewById(R.id.login_layout).performClick();
		LoginActivity login = TestSupport.startNext(main);
		login.findViewById(R.id.find_pwd).performClick();
		WebViewActivity page = TestSupport.startNext(login);
		assertEquals(AppConfig.FINDPWD,
				shadowOf((WebView) page.findViewById(R.id.view_content)).getLastLoadedUrl());
	}

	@Test
	public void registerCreatesAnAccountThatLogsIn() {
		MainActivity main = main().get();
		menu(main).findViewById(R.id.login_layout).performClick();
		// The intent is kept so a second login page can be built from it after registering.
		Intent toLogin = TestSupport.waitForStarted(main);
		LoginActivity login = TestSupport.start(toLogin);
		login.findViewById(R.id.go_register).performClick();
		RegisterActivity register = TestSupport.startNext(login);
		fill(register, R.id.account_edit, "zhangsan");
		fill(register, R.id.psd_edit, "secret");
		register.findViewById(R.id.register_btn).performClick();
		// The account already exists on the server, so registration fails.
		waitForToast("注册失败");

		// A nanoTime suffix keeps the account new on every run against the same server.
		String account = "reg" + System.nanoTime();
		fill(register, R.id.account_edit, account);
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(MainActivity.class.getName(),
				TestSupport.waitForStarted(register).getComponent().getClassName());
		// Registering logs the new account in straight away and sends the main screen.
		assertEquals(account, AppConfig.getCurrentLoginAccount(register));

		// A fresh login page proves the account and password reached the server.
		login = TestSupport.start(toLogin);
		fill(login, R.id.phone_edit, account);
		fill(login, R.id.psd_edit, "secret");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(),
				TestSupport.waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void memberPageShowsMemberAndPoints() {
		MemberInfoActivity member = memberPage(logIn("zhangsan", "123456").get());
		assertEquals("张三", text(member, R.id.user_name));
		assertEquals("zhangsan", text(member, R.id.user_account));
		member.findViewById(R.id.points_row).performClick();
		PointsActivity points = TestSupport.startNext(member);
		// Points load in the background, so the test waits for the text instead of reading it
		// once.
		TestSupport.waitFor(() -> "当前积分：120".equals(text(points, R.id.points_content)));
	}

	@Test
	public void nicknameChangeShowsOnMemberPageAndRightMenu() {
		String account = "nick" + System.nanoTime();
		// A new account registered over HTTP keeps the nickname change away from the shared
		// account other tests read.
		HttpUtils.postByHttpURLConnection(AppConfig.REGISTERURL,
				new BasicNameValuePair("account", account), new BasicNameValuePair("pwd", "pw"));
		ActivityController<MainActivity> main = logIn(account, "pw");
		MemberInfoActivity member = memberPage(main.get());
		member.findViewById(R.id.change_nickname_row).performClick();
		ChangeNicknameActivity change = TestSupport.startNext(member);
		fill(change, R.id.nickname_edit, "新名字");
		change.findViewById(R.id.sure_button).performClick();
		// The change asks for confirmation in a dialog; its positive button submits it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent back = TestSupport.waitForStarted(change);
		// Confirming returns to the member page with CLEAR_TOP, and the rebuilt page shows the new
		// name.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("新名字", text(TestSupport.start(back), R.id.user_name));
		// The right menu shows the new name after the main screen is paused and resumed.
		main.pause().resume();
		assertEquals("新名字", ((TextView) menu(main.get()).findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void logoutShowsTheLoginHeaderAgain() {
		MemberInfoActivity member = memberPage(logIn("zhangsan", "123456").get());
		member.findViewById(R.id.logout_btn).performClick();
		assertTrue(!AppConfig.isLogin(member));
		View menu = menu(TestSupport.startNext(member));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.logined_layout).getVisibility());
	}

	@Test
	public void myCommentsListTheAccountsCommentsWithNewsTitles() {
		MainActivity main = logIn("zhangsan", "123456").get();
		clickGrid(menu(main), 2);
		CommentCenterActivity center = TestSupport.startNext(main);
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.comment_list)).getRefreshableView();
		// Rows arrive from the server in the background; more than two means both asserted
		// comments can be present.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row, including ones the list has not laid
			// out.
			rows.append(TestSupport.visibleText(list.getAdapter().getView(i, null, list)));
		}
		// Each expected block is a news title, the comment's time and its text, in the order
		// visibleText collects them; the collected rows serve as the failure message.
		assertTrue(rows.toString(), rows.indexOf("厦门地铁3号线全线贯通 市民出行再提速\n2024-05-20 09:48\n好消息，点赞！") >= 0
				&& rows.indexOf("国务院常务会议部署稳就业新举措\n2024-05-20 09:40\n希望政策尽快落地。") >= 0);
	}

	@Test
	public void gatedEntriesAskForLoginAndOpenWhenLoggedIn() {
		// Grid positions that need a login; positions 1 and 6 do not.
		int[] gated = {0, 2, 3, 4, 5};
		MainActivity main = main().get();
		View menu = menu(main);
		for (int position : gated) {
			clickGrid(menu, position);
			waitForToast("请登入");
			// Logged out, each gated entry shows the login toast and starts nothing.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		clickGrid(menu, 1);
		assertEquals(FavoriteActivity.class.getName(), TestSupport.waitForStarted(main).getComponent().getClassName());
		clickGrid(menu, 6);
		assertEquals(WebViewActivity.class.getName(), TestSupport.waitForStarted(main).getComponent().getClassName());

		main = logIn("zhangsan", "123456").get();
		menu = menu(main);
		Class<?>[] pages = {WebViewActivity.class, CommentCenterActivity.class, WebViewActivity.class,
				FactActivity.class, WebViewActivity.class};
		Intent[] sent = new Intent[5];
		for (int i = 0; i < 5; i++) {
			clickGrid(menu, gated[i]);
			sent[i] = TestSupport.waitForStarted(main);
			assertEquals(pages[i].getName(), sent[i].getComponent().getClassName());
			// Each page is created too, so its start-up code runs with the extras it was sent.
			TestSupport.start(sent[i]);
		}
		// Position 0 passes its content as an extra, and with no messages for this account it
		// carries the no-messages text.
		assertTrue(sent[0].getStringExtra(Extra.ACTIVITYCONTENT).contains("暂无消息"));
		// Position 5 opens a web page whose URL is AppConfig.USERSIGN with the account appended.
		assertEquals(AppConfig.USERSIGN + "zhangsan", sent[4].getStringExtra(Extra.NEWSURL));
	}
}
