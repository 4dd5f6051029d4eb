/*
 * Sends the push SDK's notification-opened broadcast with a JSON extra and checks which page the
 * receiver starts and with which extras. push builds that JSON, open delivers it and returns the
 * started intent, and back presses Back on a pushed page with a faked task base to see whether the
 * main screen is started. Each PUSHES row pairs a tag and news id with the page class it must
 * open.
 */
package com.quabelor.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.quabelor.TestSupport;
import com.quabelor.activity.MainActivity;
import com.quabelor.activity.PushImagesContentActivity;
import com.quabelor.activity.PushNewsContentActivity;
import com.quabelor.activity.PushSubjectActivity;
import com.quabelor.activity.PushVideoContentActivity;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push opens the page its tag names; Back there leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsReceiverTest {

	/** tag (none: missing; 5: unknown), news id, the page it opens */
	private static final Object[][] PUSHES = { { "1", "503", PushImagesContentActivity.class },
			{ "2", "101", PushNewsContentActivity.class }, { null, "102", PushNewsContentActivity.class },
			{ "5", "103", PushNewsContentActivity.class },
			{ "3", "901", PushSubjectActivity.class }, { "4", "701", PushVideoContentActivity.class } };
	/**
	 * The broadcast and the started-activity lookup both use this one application, so open can
	 * read what the receiver started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static JSONObject push(Object tag, Object id) throws JSONException {
		// JSONObject.put with a null value removes the key, so a null tag yields a push with no
		// tag field at all.
		return new JSONObject().put("tag", tag).put("newsId", id).put("newsTitle", "推送" + id)
				.put("newsUrl", AppConfig.DOMAIN + "/news/page?id=" + id)
				.put("imageSRC", AppConfig.DOMAIN + "/img/p" + id + ".png")
				.put("videoKey", "XMTc00000" + id).put("imageCount", "3");
	}

	/** The notification is tapped: what the receiver started, or null. */
	private Intent open(String json) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, json));
		// Runs the main looper so the broadcast is delivered before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity also removes the intent, so each call sees only what this
		// broadcast started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tagOpensItsPageWithThePushedExtras() throws JSONException {
		// fields and extras are parallel arrays: each JSON key at index i must reach the intent
		// extra at the same index.
		String[] fields = { "newsId", "newsTitle", "newsUrl", "imageSRC", "videoKey", "imageCount" };
		String[] extras = { Extra.NEWSID, Extra.NEWSNAME, Extra.NEWSURL, Extra.IMAGEURL, Extra.VIDEOKEY, Extra.IMAGECOUNT };
		for (Object[] p : PUSHES) {
			JSONObject json = push(p[0], p[1]);
			Intent sent = open(json.toString());
			assertEquals(((Class<?>) p[2]).getName(), sent.getComponent().getClassName());
			for (int i = 0; i < fields.length; i++) {
				// Every pushed value is a string, including imageCount "3", so getString compares
				// the extras exactly.
				assertEquals(json.getString(fields[i]), sent.getStringExtra(extras[i]));
			}
		}
	}

	@Test
	public void malformedPushOpensNothing() {
		// The JSON is cut off after the id key, so parsing fails and the receiver starts nothing.
		assertNull(open("{\"tag\":\"2\",\"newsId\":"));
	}

	/** Back pressed with base at the task's base: what the page started, or null. */
	private Intent back(Activity page, Class<?> base) {
		// The faked task list holds only one task, so the page sees base as the bottom of its
		// task.
		RunningTaskInfo task = new RunningTaskInfo();
		task.baseActivity = new ComponentName(app, base);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// onKeyDown is called directly so the page's own Back handling runs.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void backOpensTheMainScreenWhenThePushStartedTheTask() throws JSONException {
		for (Object[] p : PUSHES) {
			if (p[0] != null) {
				Activity page = TestSupport.start(open(push(p[0], p[1]).toString()));
				// Making the page its own task base acts as if the push started the task, so Back
				// must open the main screen and finish the page.
				assertEquals(MainActivity.class.getName(), back(page, page.getClass()).getComponent().getClassName());
				assertTrue(page.isFinishing());
			}
		}
	}

	@Test
	public void backOnlyClosesThePageOverTheMainScreen() throws JSONException {
		Activity page = TestSupport.start(open(push("2", "101").toString()));
		// With the main screen as the base, Back starts nothing, yet the page still finishes.
		assertNull(back(page, MainActivity.class));
		assertTrue(page.isFinishing());
	}
}
