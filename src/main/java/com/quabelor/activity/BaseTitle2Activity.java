/*
 * Abstract base for article detail screens with a bottom tool bar for writing comments, viewing
 * comments, sharing and favouriting. Subclasses fill the news fields and isFav before onStart,
 * because onStart wires the tool bar and reads those fields into the share sheet, the comment
 * screen and the favourite icon. Favourites go through the shared FavUrlManage, removed by url and
 * added with the subclass's goFlag value. Comments typed in a bottom popup are posted by a
 * background task, and JPush is told of each resume and pause.
 */
package com.quabelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.FavUrlManage;
import com.quabelor.emmett.utils.FileUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseTitle2Activity extends Activity {

	protected Toast mToast;
	protected String newsUrl; // 新闻链接
	protected String newsName; // 新闻标题
	protected String newsId;//新闻ID
	protected String extFeild; //扩展字段
	protected String newsImageUrl;//新闻标题图片
	protected String newsImagePath;//新闻标题图片下载路径
	protected String videoKey;
	protected boolean isFav = false; //是否收藏
	
	/**
	 * Obtained from the application's SQL helper when the instance is created; toggleFav uses it
	 * for all favourite storage.
	 */
	protected FavUrlManage manage = FavUrlManage.getManage(UILApplication.getApp().getSQLHelper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	protected void onResume() {
	    super.onResume();
	    // Reports the activity coming to the foreground to JPush; onPause reports the reverse.
	    JPushInterface.onResume(this);
	}
	
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}
	
	protected void onStart() {
		// initToolBar runs on every onStart, so listeners and the favourite icon are reset from
		// the current fields each time the screen becomes visible. The content view containing
		// tool_bar must already be set.
		initToolBar();
		super.onStart();
	}

	/**
	 * Posts to the UI thread, so background code such as the comment upload can call it. Each call
	 * replaces the text of the one reused toast.
	 */
	public void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * Removal is keyed by newsUrl alone, while adding stores id, url, goFlag, title and extra
	 * field in that order. isFav is the in-memory state the favourite button reads to pick its
	 * icon.
	 */
	protected void toggleFav() {
		if (isFav) {
			manage.delete(newsUrl);
			showTip("取消收藏");
			isFav = false;
		} else {
			manage.add(new String[]{newsId, newsUrl, goFlag(), newsName, extFeild });
			showTip("收藏成功");
			isFav = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not call goBack
		// repeatedly. Returning true consumes the event, so the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 下载新闻图片
	 * @param imageUrl 图片的URL地址
	 */
	public void downImage(String imageUrl) {
		if (imageUrl != null) {
			Log.e("imageUrl:", imageUrl);
			Pattern p = Pattern.compile("[^/]*?$");
			Matcher m = p.matcher(imageUrl);
			String imageFileName = "";
			if (m.find()) {
				imageFileName = m.group();
			}
			
			if(imageFileName.equals("")){
				imageFileName = "temp";
			}
			
			// .jpg is always appended. newsImagePath is assigned at once, before the asynchronous
			// download below completes, and the share sheet uses it as the local image.
			newsImagePath = FileUtil.SDPATH
					+ "/xmrbimages/newsImage/" + imageFileName + ".jpg";
			
			Log.e("newImagePath:", newsImagePath);
			HttpUtils http = new HttpUtils();
			http.download(imageUrl, newsImagePath, true,
					true, new RequestCallBack<File>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

		}
	}


	/**
	 * 页面底部按钮工具条
	 */
	private void initToolBar() {
		// Expects tool_bar to contain the write-comment, view-comment, listen, share and favourite
		// children; the listen button is always hidden.
		View view = findViewById(R.id.tool_bar);

		final View writeComment = view
				.findViewById(R.id.action_write_comment);
		writeComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopWindow(writeComment);
			}
		});

		View viewComment = view
				.findViewById(R.id.action_view_comment);
		viewComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment list for the current article, passing its title and id, with a
				// slide-left transition.
				Intent intent = new Intent(BaseTitle2Activity.this,
						NewsCommentActivity.class);
				intent.putExtra(Extra.NEWSNAME, newsName);
				intent.putExtra(Extra.NEWSID, newsId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		ImageView listen = (ImageView) view.findViewById(R.id.action_listen);
		 listen.setVisibility(View.GONE);

		ImageView shareButton = (ImageView) view
				.findViewById(R.id.action_share);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShareSDK is initialised on each tap, before the one-key share sheet is built
				// from the current article fields.
				ShareSDK.initSDK(BaseTitle2Activity.this);
				// 实例化一键分享
				OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize(); 

				// 通知栏标题
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				// 分享标题
				oks.setTitle(newsName);
				// 分享titleUrl
				oks.setTitleUrl(newsUrl);
				// 分享文本
				oks.setText(newsName);
                // 分享图片
				oks.setImagePath(newsImagePath);
				// 分享图片地址
				oks.setImageUrl(newsImageUrl);
				// 分享链接
				oks.setUrl(newsUrl);
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(newsUrl);

				// 启动分享GUI
				oks.show(BaseTitle2Activity.this);
			}
		});

		final ImageView favButton = (ImageView) view
				.findViewById(R.id.action_favor);
		
		
		favButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is updated right after toggleFav, so it shows the new state: favor2
				// when favourited.
				toggleFav();
				if(isFav){
					favButton.setImageResource(R.drawable.ic_action_favor2);
				}else{
					favButton.setImageResource(R.drawable.ic_action_favor);
				}
				
			}
		});
		
		// Sets the starting icon from isFav, which must already hold the saved state when onStart
		// runs.
		if(isFav){
			favButton.setImageResource(R.drawable.ic_action_favor2);
		}else{
			favButton.setImageResource(R.drawable.ic_action_favor);
		}
	}

	/**
	 * Holds the text box of the most recently opened comment popup; each opening replaces it.
	 */
	protected EditText editText;

	/**
	 * 点击评论时弹出评论窗口
	 */
	private void initPopWindow(View v) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View contentView = inflater.inflate(R.layout.replay_editor, null);
		// A full-width popup shown at the bottom. It is focusable so the edit box can take input,
		// and resize mode lets the keyboard push it up.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The popup needs a background for outside touches to dismiss it.
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupPushUp);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		editText = (EditText) contentView.findViewById(R.id.replay_text);
		Button button_sure = (Button) contentView.findViewById(R.id.save_button);
		button_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				String text = editText.getText().toString();
				// Empty text sends nothing. Otherwise the text, the logged-in account and newsId
				// are passed in that order, matching the indexes doInBackground reads.
				if (text != null && !"".equals(text)) {
					String account = AppConfig.getCurrentLoginAccount(BaseTitle2Activity.this);
					SaveCommentAsyncTask task = new SaveCommentAsyncTask();
					task.execute(text, account, newsId);
				}
			}
		});
		Button button_cancel = (Button) contentView
				.findViewById(R.id.cancel_button);
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		Handler mHandler = new Handler();

		// Toggling the keyboard after a 100 ms delay lets the popup show and focus its edit box
		// first.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	private class SaveCommentAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Each of the three params becomes a form field of the POST.
			String content = params[0];
			String account = params[1];
			String newsId = params[2];

			BasicNameValuePair bvPair = new BasicNameValuePair("content",
					content);
			BasicNameValuePair bvPair2 = new BasicNameValuePair("account",
					account);
			BasicNameValuePair bvPair3 = new BasicNameValuePair("newsId",
					newsId);

			try {
				// Waits one second before posting. An interrupt during the wait skips the post,
				// and the task returns false.
				Thread.sleep(1000);
				String result = com.quabelor.emmett.net.HttpUtils
						.postByHttpURLConnection(AppConfig.SAVECOMMENTSURL,
								bvPair, bvPair2, bvPair3);
				// A null result is a failed request: nothing was saved.
				showTip(result != null ? "评论成功" : "评论失败");
				Log.i(AppConfig.TAG, "result --> " + result);
				return result != null;
			} catch (InterruptedException e1) {
				Log.e(AppConfig.TAG, e1.getMessage());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	protected abstract void goBack();

	protected abstract String goFlag();

}
