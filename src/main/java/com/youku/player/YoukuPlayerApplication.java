/*
 * Sets up the app at startup: stores the application context statically, turns on debug logging
 * and fills in device identifiers. It then connects the API manager when its service is available
 * and starts a version update check when online.
 */
package com.youku.player;

import android.app.Application;
import android.content.Context;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.youku.analytics.data.Device;
import com.youku.analytics.utils.Tools;
import com.youku.player.module.ApiServiceParamsInfo;
import com.youku.player.service.VersionUpdateTask;
import com.youku.player.util.PlayerUiUtile;
import com.youku.player.util.PlayerUtil;

public class YoukuPlayerApplication extends Application{
	private static final String TAG = YoukuPlayerApplication.class.getSimpleName();
	/** version code passed to the version update check */
	private static final int VERSION_CODE = 14091510;
	/** result info received from the api service */
	public static ApiServiceParamsInfo apiServiceParamsInfo;
	public static Context context;
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();
		//开启proifile
		Profile.DEBUG = true;
		Profile.LOG = true;
		
		Device.imei = Tools.getIMEI(context);
		Device.mac = Tools.getMacAddress(context);
		Device.guid = Tools.getGUID(context);
		
		if(PlayerUiUtile.isYoukuPlayerServiceAvailable(getApplicationContext())){
			Logger.d(TAG, "API service is available");
			ApiManager.getInstance().setApiServiceState(true);//a flag.
			// 初始化API
			ApiManager.getInstance().initApi(this);
			// This runs before the asynchronous bind can complete, so it overwrites the INITIAL
			// state. The connection callback then sends code 4 instead of 5, and the reply reaches
			// iApiServiceParams.
			ApiManager.getInstance().getApiServiceParams(iApiServiceParams);
		} else {
			Logger.e(TAG, "API service is not available");
			ApiManager.getInstance().setApiServiceState(false);
		}
		
		if(PlayerUtil.hasInternet(context)) {
			// If the service was unavailable, initApi never ran, so the client id passed here is
			// null.
			VersionUpdateTask versionUpdateTask = new VersionUpdateTask(ApiManager.getInstance().getClientId(), VERSION_CODE);
			versionUpdateTask.execute();
		}
	}
	
	/**
	 * This field is set up when the instance is created, before onCreate, so it is non-null when
	 * registered above.
	 */
	private ApiManager.IApiServiceParams iApiServiceParams = new ApiManager.IApiServiceParams() {
		
		@Override
		public void paramsResult(ApiServiceParamsInfo apiServieParamsInfo) {
			Logger.d(TAG, "api param result received");
			Logger.d(TAG, "" + apiServieParamsInfo);
			YoukuPlayerApplication.apiServiceParamsInfo = apiServieParamsInfo;
		}
	};
	
}
