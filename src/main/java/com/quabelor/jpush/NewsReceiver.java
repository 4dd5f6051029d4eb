/*
 * Handles push-service broadcasts, but only a tapped notification does any work. The payload's
 * extra JSON is parsed, its fields are copied into a new intent, and the intent starts one of four
 * push activities chosen by the "tag" field. The other push actions listed are accepted and
 * ignored. Any other action is only logged.
 */
package com.quabelor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quabelor.activity.PushImagesContentActivity;
import com.quabelor.activity.PushNewsContentActivity;
import com.quabelor.activity.PushSubjectActivity;
import com.quabelor.activity.PushVideoContentActivity;
import com.quabelor.common.Extra;

import org.json.JSONObject;

public class NewsReceiver extends BroadcastReceiver {
	private static final String TAG = "xmrb";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Any exception while parsing this payload leaves obj null, and the tap is then
			// dropped without opening anything.
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (Exception ignore) {
			}
			if (obj == null) {
				return;
			}
			// A missing or non-numeric tag falls back to 2, so the news screen opens.
			int tag = obj.optInt("tag", 2);// 1 图集 2 头条 3 推荐 4 视频

			// optString returns an empty string for absent keys, so every extra put below is
			// non-null even when the payload lacks it.
			String newsId = obj.optString("newsId");
			String newsUrl = obj.optString("newsUrl");
			String newsTitle = obj.optString("newsTitle");
			String url = obj.optString("imageSRC");
			String videoKey = obj.optString("videoKey");
			String imageCount = obj.optString("imageCount");

			Intent skipIntent = new Intent();
			// NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP brings
			// an existing instance of the target forward and removes the activities above it.
			skipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
			        Intent.FLAG_ACTIVITY_CLEAR_TOP);
			skipIntent.putExtra(Extra.NEWSID, newsId);
			skipIntent.putExtra(Extra.NEWSURL, newsUrl);
			skipIntent.putExtra(Extra.NEWSNAME, newsTitle);
			skipIntent.putExtra(Extra.IMAGEURL, url);
			skipIntent.putExtra(Extra.IMAGECOUNT, imageCount);
			skipIntent.putExtra(Extra.VIDEOKEY, videoKey);

			// For example, tag 4 opens the video screen, and tag 7 reaches default and opens news
			// just as tag 2 does.
			switch (tag) {
			case 1:// 图集
				skipIntent.setClass(context, PushImagesContentActivity.class);
				break;
			case 2:// 头条
				skipIntent.setClass(context, PushNewsContentActivity.class);
				break;
			case 3:// 推荐
				skipIntent.setClass(context, PushSubjectActivity.class);
				break;
			case 4:// 视频
				skipIntent.setClass(context, PushVideoContentActivity.class);
				break;
			default:// 其他类型按头条打开
				skipIntent.setClass(context, PushNewsContentActivity.class);
				break;
			}
			context.startActivity(skipIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
		} else {
			// Actions from other senders end up here.
			Log.d(TAG, "[NewsReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
