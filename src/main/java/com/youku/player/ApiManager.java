/*
 * Keeps one shared manager that binds to a separate API service and trades numbered requests with
 * it through Messengers. Each public request records itself in state and is sent at once if
 * already bound; otherwise the connection callback replays the recorded request when the service
 * connects. Replies arrive on the handler, which updates the login flag, the uid and the
 * application's static params info, or passes results to registered callbacks. It also derives
 * which video qualities the current player activity's video offers and switches between them
 * through the activity's media player delegate.
 */
package com.youku.player;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.player.module.ApiServiceParamsInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.ui.interf.IBaseActivity;
import com.youku.player.util.MediaPlayerProxyUtil;
import com.youku.player.util.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class ApiManager {
	@SuppressWarnings("unused")
	private static final String TAG = ApiManager.class.getSimpleName();
	/* 这是service启动时需要传入的intent action, 再启动service时用到 */
	private static final String API_ACTION = "com.youku.player.api.API_SERVICE";

	private static ApiManager ins;
	
	private ILoginState iloginState;
	
	private IApiServiceParams serviceParams;

	private Application app;
	
	/**
	 * Holds only the most recent request, and a later call overwrites an earlier unsent one, so
	 * login() then logout() before the service connects replays only code 3.
	 */
	private State state;
	/**
	 * ApiManager的状态
	 */
	private static enum State {INITIAL, LOGIN, LOGOUT, GET_LOGIN_STATE, GET_API_SERVICE_PARAMES}
	
	/** ApiService是否有效 . 如果为false时, 所有调用都不会被执行 */
	private boolean isApiServiceAvailable = false;
	
	/** 初始默认登录为false */
	private boolean isLogin = false;
	
	private String uid;
	
	private String clientId;
	
	// message codes: 1 get login state, 2 login, 3 logout, 4 get api service params, 5 initial
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies come back here because every outgoing message sets replyTo to the messenger
			// that wraps this handler.
			switch(msg.what){
			case 5: {
				Logger.d(TAG, "MessengerConstants.MSG_GET_INITIAL");
			}
				break;
			case 1: {
				String userName = msg.getData().getString("user_name");
				Logger.d(TAG, "receiver feedback from api service to msg: GET_LOGIN_STATE ,and user name is: " + userName);
				if (iloginState != null) {
					iloginState.loginResult(userName);
				}
				unBindService();
			}
				break;
			// The login reply keeps the result and uid on this manager and puts the cookie and
			// user agent into a new params info on the application class.
			case 2 :{
				Bundle logindata = msg.getData();
				isLogin = logindata.getBoolean("login_result");
				uid = logindata.getString("uid");
				String cookie = logindata.getString("cookie");
				String ua = logindata.getString("ua");
				
				Logger.d(TAG, "receiver feedback from api service to msg: MSG_LOGIN, result-->" + isLogin);
				Logger.d(TAG, "cookie received: " + (cookie != null));
				Logger.d(TAG, "ua: " + ua);
				YoukuPlayerApplication.apiServiceParamsInfo = new ApiServiceParamsInfo(isLogin, cookie, ua);
				unBindService();
			}
				break;
			// The logout reply carries no data, so the shared params info is replaced with empty
			// cookie and user agent strings.
			case 3:{
				isLogin = false;
				YoukuPlayerApplication.apiServiceParamsInfo = new ApiServiceParamsInfo(isLogin, "", "");
				unBindService();
			}
				break;
			case 4:{
				Logger.d(TAG, "receiver ApiServiceParamsInfo from api service to msg: MSG_GET_API_SERVICE_PARAMS");
				Bundle b = msg.getData();
				isLogin = b.getBoolean("islogin");
				uid = b.getString("uid");
				String cookie = b.getString("cookie");
				String ua = b.getString("ua");
				
				ApiServiceParamsInfo info = new ApiServiceParamsInfo(isLogin, cookie, ua);
				
				// A registered callback gets the params instead of the static field, and the
				// application's own callback stores them there too.
				if (serviceParams != null) {
					serviceParams.paramsResult(info);
				} else {
					YoukuPlayerApplication.apiServiceParamsInfo = info;
				}
				unBindService();
			}	
			}
		}
	};
	private Messenger messenger = new Messenger(handler);
	private Messenger apiMessenger;
	private boolean binded = false;

	public static ApiManager getInstance() {
		if (null == ins) ins = new ApiManager();
		return ins;
	}
	
	/**
	 * 初始化API并绑定service
	 */
	public void initApi(Application app){
		Logger.d(TAG, "initial api");
		state = State.INITIAL;
		this.app = app;
		clientId = PlayerUtil.getClientId(this.app.getApplicationContext());
		// Binding needs a configured client id, and a null or empty value stops with an exception
		// before any bind is tried.
		if (TextUtils.isEmpty(clientId)){
			throw new IllegalArgumentException("您没有配置client_id参数");
		}
		Intent intent = new Intent(API_ACTION);
		// Binding is asynchronous: with state INITIAL, the connection callback later sends code 5
		// unless another request has replaced the state by then.
		this.app.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@SuppressWarnings("unused")
	private void releaseApi(){
		Logger.d(TAG, "release api");
		if (app != null && binded) {
			app.unbindService(conn);
			binded = false;
		}
	}
	
	public void login(){
		// If the service is marked unavailable, nothing is sent and a toast is shown; if it is
		// available but not bound yet, only state records the request.
		if (isApiServiceAvailable) {
			Logger.d(TAG, "login, binded= " + binded);
			state = State.LOGIN;
			if (binded) {
				sendMessage(2);
			}
		} else {
			showToast(app);
		}
	}
	
	public void logout(){
		if (isApiServiceAvailable) {
			Logger.d(TAG, "login");
			state = State.LOGOUT;
			if (binded) {
				sendMessage(3);
			}
		} else {
			showToast(app);
		}
	}
	
	public void getLoginState(ILoginState iLoginState){
		if (isApiServiceAvailable) {
			this.iloginState = iLoginState;
			state = State.GET_LOGIN_STATE;
			if (binded) {
				sendMessage(1);
			}
		} else {
			showToast(app);
		}
	}

	public boolean getLoginState() {
		return isLogin;
	}
	
	public String getUid() {
		return uid;
	}
	
	
	/**
	 * Unlike the other requests, this does nothing at all, not even a toast, when the service is
	 * marked unavailable.
	 */
	public void getApiServiceParams(IApiServiceParams iApiServiceParams) {
		if (isApiServiceAvailable) {
			Logger.d(TAG, "getApiServiceParams()");
			this.serviceParams = iApiServiceParams;
			state = State.GET_API_SERVICE_PARAMES;
			if (binded) {
				Logger.d(TAG, "get param, binded = true");
				sendMessage(4);
			}
		}
	}
	
	/**
	 * service 被绑定成功后执行的回调
	 */
	private void doBindSuccess() {
		// A call made before the binding completed is sent now.
		if (state == State.INITIAL) {
			sendMessage(5);
		} else if (state == State.LOGIN) {
			sendMessage(2);
		} else if (state == State.LOGOUT) {
			sendMessage(3);
		} else if (state == State.GET_LOGIN_STATE) {
			sendMessage(1);
		} else if (state == State.GET_API_SERVICE_PARAMES) {
			sendMessage(4);
		}
	}

	/**
	 * Every caller runs only after apiMessenger is set, because binded is true or the call comes
	 * from the connection callback. A RemoteException is only printed, so a failed send gets no
	 * reply and no retry.
	 */
	private void sendMessage(int what) {
		Message msg;
		try {
			msg = new Message();
			msg.replyTo = messenger;
			msg.what = what;
			apiMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	private void unBindService(){
	}
	
	private ServiceConnection conn = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			apiMessenger = null;
			binded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The messenger must exist before binded is set and the pending request is replayed,
			// since sending uses it.
			apiMessenger = new Messenger(service);
			binded = true;
			
			doBindSuccess();
		}
	};

	public boolean getApiServiceState() {
		return isApiServiceAvailable;
	}

	public void setApiServiceState(boolean isApiServiceAvailable) {
		this.isApiServiceAvailable = isApiServiceAvailable;
	}
	
	private void showToast(Context context) {
		Toast.makeText(context != null ? context : YoukuPlayerApplication.context, "YoukuPlayer service is not available", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * getSupportedVideoQuality fills this list and changeVideoQuality checks it, so it holds the
	 * qualities of the video they were last computed for.
	 */
	private List<VideoQuality> supportedQualities = new ArrayList<VideoQuality>();

	/**
	 * 改变当前视频的分辨率
	 * 
	 * @param quality
	 *            新的分辨率
	 * @return 1: success, 0: not supported
	 */
	public int changeVideoQuality(VideoQuality quality, Activity activity) {
		// The activity must implement IBaseActivity and have a media player delegate with video
		// info, or a ClassCastException or IllegalArgumentException is thrown.
		if (!(activity instanceof IBaseActivity)) {
			throw new ClassCastException("参数activity必须继承自YoukuBasePlayerActivity");
		}

		if (!isVideoInfoDataValid((IBaseActivity) activity)) {
			// 无效视频
			throw new IllegalArgumentException("无效视频");
		}

		// The current video's qualities, not those of a video played before.
		getSupportedVideoQuality(activity);
		if (supportedQualities.contains(quality)) {
			// For example, choosing HIGHT for a video that has mp4 segments passes 1 to the
			// delegate.
			int q = getIntegerVideoQ(quality);
			Logger.d(TAG, "SELECT Q: " + quality);
			((IBaseActivity) activity).mediaPlayerDelegate.changeVideoQuality(q);
			return 1;
		} else {
			return 0;
		}
	}
	
	private int getIntegerVideoQ(VideoQuality quality) {
		// Maps SUPER to 0, HIGHT to 1, STANDARD to 2 and P1080 to 4, and any other value falls
		// back to the default 2.
		int videoQ = 2;
		if (quality == VideoQuality.SUPER) {
			videoQ = 0;
		} else if (quality == VideoQuality.HIGHT) {
			videoQ = 1;
		} else if (quality == VideoQuality.STANDARD) {
			videoQ = 2;
		} else if( quality == VideoQuality.P1080){
			videoQ = 4;
		}
		return videoQ;
	}
	
	/**
	 * return 在当前手机上支持的视频分辨率
	 */
	public List<VideoQuality> getSupportedVideoQuality(Activity activity) {
		Logger.d(TAG, "getSupportedVideoQuality()");
		List<VideoQuality> list = new ArrayList<VideoQuality>();

		// A wrong activity type and missing video data both raise ClassCastException here.
		if (!(activity instanceof IBaseActivity) || !isVideoInfoDataValid((IBaseActivity) activity)) {
			// 无效视频
			throw new ClassCastException("参数activity必须继承自YoukuBasePlayerActivity");
		}

		VideoUrlInfo info = ((IBaseActivity) activity).mediaPlayerDelegate.videoInfo;

		// Qualities are listed highest first, and the top two also need isHD2Supported. For
		// example, a video with mp4 segments and an SD m3u8 URL but no HD2 or HD3 data yields
		// [HIGHT, STANDARD].
		if (info.getvSegHd3() != null && info.getvSegHd3().size() > 0 && MediaPlayerProxyUtil.isHD2Supported()) {
			list.add(VideoQuality.P1080);
			Logger.d(TAG, "support: 1080p");
 		}
		
		if (((info.getvSegHd2() != null && info.getvSegHd2().size() > 0) || info.m3u8HD2 != null) && MediaPlayerProxyUtil.isHD2Supported()) {
			list.add(VideoQuality.SUPER);
			Logger.d(TAG, "support: 超清");
		}
		

		if ((info.getvSegMp4() != null && info.getvSegMp4().size() > 0) || info.m3u8HD != null) {
			list.add(VideoQuality.HIGHT);
			Logger.d(TAG, "support: 高清");
		}

		if ((info.getvSegFlv() != null && info.getvSegFlv().size() > 0) || info.m3u8SD != null) {
			list.add(VideoQuality.STANDARD);
			Logger.d(TAG, "support: 标清");
		}

		// The shared list is replaced rather than appended to, so an earlier video's qualities do
		// not linger.
		supportedQualities.clear();
		supportedQualities.addAll(list);
		Logger.d(TAG, "SUPPORT QUALITIES: " + supportedQualities);
		return list;
	}
	

	/**
	 * 判断当前视频是否有效
	 */
	private boolean isVideoInfoDataValid(IBaseActivity activity) {
		boolean b = activity.mediaPlayerDelegate != null && activity.mediaPlayerDelegate.videoInfo != null;
		Logger.d(TAG, "isVideoInfoDataValid(): " + b);
		return b;
	}
	
	//============================================ define interface ========================================================================//

	public interface ILoginState {
		void loginResult(String loginSate);
	}

	public interface IApiServiceParams {
		void paramsResult(ApiServiceParamsInfo apiServieParamsInfo);
	}
	
	/**
	 * Stays null until initApi has run, since only initApi assigns it.
	 */
	public String getClientId() {
		return clientId;
	}
	
}
