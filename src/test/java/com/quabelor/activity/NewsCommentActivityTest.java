/*
 * Robolectric tests of an article's comment page, reached from MainActivity. openComments opens a
 * news row through ReadingPagesTest.openRow and clicks the article's comment button. pull repeats
 * a drag until the pull-to-refresh list starts refreshing. The first page holds 10 comments, and
 * the next page ends with the oldest one, "沙发！". login and write are static so ReadingPagesTest
 * can use them too. login must run before a write if the comment is meant to go out.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.CommentItemDto;
import com.quabelor.emmett.net.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's comments, paged by pulling, and writing one. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {

	/**
	 * Built with Robolectric's buildActivity(...).setup(), not TestSupport.start.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Row `row` of the main list, then the article's view-comment button. */
	private NewsCommentActivity openComments(int row) {
		// Row `row` of the main news list opens an article. Its view-comment button then starts
		// the comment page.
		NewsContentActivity article = ReadingPagesTest.openRow(main,
				ReadingPagesTest.list(main.getWindow().getDecorView(), R.id.newslist), row);
		article.findViewById(R.id.action_view_comment).performClick();
		return TestSupport.startNext(article);
	}

	private static CommentItemDto comment(ListView lv, int row) {
		// The header count is added, so row 0 is the first comment.
		return (CommentItemDto) lv.getAdapter().getItem(((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() + row);
	}

	private static int rows(ListView lv) {
		// Counts only the comment rows, with the list's headers left out.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger dragged over the list from y `from` to y `to`, again while it only scrolls, until it pulls. */
	static void pull(PullToRefreshListView v, float from, float to) {
		// Up to five tries. In each, ten MOVE events 20 ms apart run from `from` to `to`, then UP
		// at + 220. A drag that only scrolls the list is retried after settling 300 ms.
		for (int n = 0; n < 5; n++) {
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
			for (int i = 1; i <= 10; i++) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, to, 0));
			// Checked right after UP, because a pull starts its refresh at once.
			if (v.isRefreshing()) {
				return;
			}
			TestSupport.settle(300);
		}
		// Five drags without a refresh fail the test, rather than let a wait time out later.
		throw new AssertionError("the list does not pull");
	}

	@Test
	public void commentsOfTheArticleLoadByPagesAndReloadOnPullDown() {
		NewsCommentActivity page = openComments(0);
		assertEquals("101", page.getIntent().getStringExtra(Extra.NEWSID));
		PullToRefreshListView plv = (PullToRefreshListView) page.findViewById(R.id.comment_list);
		ListView lv = plv.getRefreshableView();
		TestSupport.waitFor(() -> rows(lv) == 10);
		// Dragging from y 300 up to 20 is a pull up for the next page.
		pull(plv, 300, 20);
		// The next page ends with the oldest comment.
		TestSupport.waitFor(() -> rows(lv) > 10 && "沙发！".equals(comment(lv, rows(lv) - 1).getContent()));
		// Dragging down from 20 to 300 reloads, which brings the list back to one page of 10.
		pull(plv, 20, 300);
		TestSupport.waitFor(() -> rows(lv) == 10);
		// After the reload, pull-up gives page 2 again.
		pull(plv, 300, 20);
		TestSupport.waitFor(() -> rows(lv) > 10 && "沙发！".equals(comment(lv, rows(lv) - 1).getContent()));
	}

	static void login(MainActivity main) {
		// Posts the test account to the login URL and stores the server's answer as the member
		// info through AppConfig.
		AppConfig.setMemberInfo(main, HttpUtils.postByHttpURLConnection(AppConfig.NEWSLOGINURL,
				new BasicNameValuePair("account", "zhangsan"), new BasicNameValuePair("pwd", "123456")));
	}

	/** Writes text in the comment popup that `write` opens and sends it. */
	static PopupWindow write(View write, String text) {
		write.performClick();
		// The popup is whichever one the application shadow saw last, so the click above must be
		// what opens it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.replay_text)).setText(text);
		popup.getContentView().findViewById(R.id.save_button).performClick();
		// Returned so callers can check whether sending closed it.
		return popup;
	}

	@Test
	public void withoutNetworkTheNextPageAndAWriteFail() {
		login(main);
		NewsCommentActivity page = openComments(0);
		PullToRefreshListView plv = (PullToRefreshListView) page.findViewById(R.id.comment_list);
		ListView lv = plv.getRefreshableView();
		TestSupport.waitFor(() -> rows(lv) == 10);
		TestSupport.network(false);
		pull(plv, 300, 20);
		// The failed pull-up must still end its refresh.
		TestSupport.waitFor(() -> !plv.isRefreshing());
		write(page.findViewById(R.id.action_write_comment), "发不出去");
		// Sending offline ends in the failure toast.
		TestSupport.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// Back online, pull-up gives page 2.
		TestSupport.network(true);
		pull(plv, 300, 20);
		TestSupport.waitFor(() -> rows(lv) > 10 && "沙发！".equals(comment(lv, rows(lv) - 1).getContent()));
	}

	@Test
	public void loggedInCommentIsSentAndShownButEmptyTextIsNot() {
		login(main);
		NewsCommentActivity page = openComments(0);
		PullToRefreshListView plv = (PullToRefreshListView) page.findViewById(R.id.comment_list);
		ListView lv = plv.getRefreshableView();
		TestSupport.waitFor(() -> rows(lv) == 10);
		pull(plv, 300, 20);
		TestSupport.waitFor(() -> rows(lv) > 10);
		// nanoTime makes the text unique per run, so finding it at row 0 can only mean this post.
		String text = "说得好" + System.nanoTime();
		// The empty text goes first, then the real one. The popup closes after either.
		for (String typed : new String[] { "", text }) {
			assertFalse(write(page.findViewById(R.id.action_write_comment), typed).isShowing());
		}
		// Only the second one was sent: it shows, with the account's name, after the reload.
		TestSupport.waitFor(() -> rows(lv) == 10 && text.equals(comment(lv, 0).getContent()));
		assertEquals("张三", comment(lv, 0).getUserName());
		// One toast in all: the empty text showed none and wasn't sent.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// After the reload, pull-up gives page 2 again.
		pull(plv, 300, 20);
		TestSupport.waitFor(() -> rows(lv) > 10 && "沙发！".equals(comment(lv, rows(lv) - 1).getContent()));
	}
}
