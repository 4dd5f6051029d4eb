/*
 * Tests the player's ApiManager under Robolectric in two setups. In the first, no service matches
 * the API action, and each of login, logout and a login-state query shows the same toast. In the
 * second, a fake service is registered for that action and bound when the app starts, and its
 * Messenger answers every request on the main looper. Each reply repeats the request's `what` and
 * derives uid and ua from it, so the values the manager records show which request was answered
 * last.
 */
package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quabelor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

/** The Youku player's API manager without and with the Youku service on the device. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

	private static final String ACTION = "com.youku.player.api.API_SERVICE";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ApiManager api = ApiManager.getInstance();
	private String userName;

	/** Android binds implicit service intents for targets below 21 (the manifest's 19); Robolectric never. */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowTargetContextImpl extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(intent);
			}
		}
	}

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void withoutTheServiceEachCallShowsAToast() {
		// The player's static context must already be the Robolectric application before any API
		// call is made.
		assertSame(app, YoukuPlayerApplication.context);
		api.login();
		api.logout();
		api.getLoginState(name -> userName = name);
		// Three calls without the service give three toasts, and the last one carries the
		// unavailable-service text.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("YoukuPlayer service is not available", ShadowToast.getTextOfLatestToast());
	}

	/** After the service's answer: login state, uid and the service params. */
	private void answered(String state) {
		// The fake handler runs on the main looper, so no request is answered until idle() runs
		// the queued messages.
		shadowOf(Looper.getMainLooper()).idle();
		// Login state, uid and params are joined into one string so that a single comparison
		// checks all three.
		assertEquals(state, api.getLoginState() + " " + api.getUid() + " " + YoukuPlayerApplication.apiServiceParamsInfo);
	}

	@Test
	@Config(shadows = ShadowTargetContextImpl.class)
	public void boundServiceAnswersUpdateLoginAndParams() {
		ComponentName service = new ComponentName("com.youku.phone", "com.youku.phone.ApiService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		// With both the component and the intent filter registered, the package manager resolves
		// the implicit ACTION intent to this service.
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
		Messenger answers = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The reply keeps the request's `what`. For example, the expected "u2" and "ua2"
				// mean that the last answer read came from a request with what 2.
				Message reply = Message.obtain(null, msg.what);
				Bundle b = reply.getData();
				b.putString("user_name", "优酷用户");
				b.putBoolean("login_result", true);
				b.putBoolean("islogin", true);
				b.putString("uid", "u" + msg.what);
				b.putString("cookie", "c");
				b.putString("ua", "ua" + msg.what);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					// A failed reply becomes a test failure instead of being silently lost.
					throw new AssertionError(e);
				}
			}
		});
		// Binding the ACTION intent hands out this Messenger's binder, so whatever the manager
		// sends over it reaches the handler above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION), service,
				answers.getBinder());
		app.onCreate(); // the app's start on a device with the service: finds and binds it
		api.login(); // before the binding completes: sent once it does
		answered("true u2 ApiServiceParamsInfo[isLogin=true, cookie=true, ua=ua2]");
		api.getLoginState(name -> userName = name);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("优酷用户", userName);
		api.logout();
		// After logout, the expected state is false and ua is empty, while the uid keeps u2.
		answered("false u2 ApiServiceParamsInfo[isLogin=false, cookie=true, ua=]");
		// A params request with a null argument is answered with what 4, which yields u4 and ua4.
		api.getApiServiceParams(null);
		answered("true u4 ApiServiceParamsInfo[isLogin=true, cookie=true, ua=ua4]");
	}
}
