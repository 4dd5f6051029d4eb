/*
 * Shows one news article in a WebView and runs a toolbar for writing and viewing comments, reading
 * the article aloud, sharing and saving it as a favorite. Reading aloud goes in a loop: a tap on
 * the listen button runs the page function showContentText(), the article text comes back through
 * the "aInterface" bridge to showContentText(String), which splits it into sentences in textQueue,
 * and Speaking() speaks one sentence at a time while onCompleted starts the next. The click
 * handler and the completion listener share speakstate and the listen icon. isFav is read from the
 * favorites store in onCreate before the toolbar is built, and toggleFav changes it afterwards.
 */
package com.quabelor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.common.UILApplication;
import com.quabelor.dao.FavUrlDao;
import com.quabelor.dto.FavUrlManage;
import com.quabelor.emmett.utils.FileUtil;
import com.quabelor.emmett.utils.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsContentActivity extends BaseTitleActivity {

	private WebView webView;
	private String newsUrl;
	private String newsId;
	private String newsName;
	private FavUrlDao favUrlDao = new FavUrlDao(null);
	ProgressBar pb;
	private boolean isFav = false;
	/**
	 * Favorites store on the app's SQL helper; lookups and deletes here are keyed by the article
	 * URL.
	 */
	private FavUrlManage manage = FavUrlManage.getManage(UILApplication.getApp().getSQLHelper());
	protected EditText editText;
	private SpeechSynthesizer mTts;
	/**
	 * Reading state: 0 means not started or finished, 1 speaking, 2 paused; the listen click
	 * handler moves it forward, and onCompleted sets it back to 0 once textQueue is empty.
	 */
	private int speakstate = 0;
	/**
	 * Local path of the cover image; it is set before the asynchronous download starts, and the
	 * share button uses it.
	 */
	String newImagePath;

	private static String TAG = AppConfig.TAG;
	String newsImgUrl;

	@Override
	protected void goBack() {
		finish();
	}

	private SkinSettingManager skinSettingManager;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinSettingManager = new SkinSettingManager(this);
		setContentView(R.layout.news_content);

		webView = (WebView) findViewById(R.id.news_content);

		// Maps the stored font level to a WebView size: 1 is LARGEST, 2 LARGER, 4 SMALLER, 5
		// SMALLEST, and 3 or any other value is NORMAL.
		int textSize = AppConfig.getFontSize(this);

		switch (textSize) {
		case 1:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		case 2:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 3:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 5:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		default:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		}

		pb = (ProgressBar) findViewById(R.id.load_progressBar);
		pb.setMax(100);
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Exposes this activity to page script as "aInterface", so the page can call
			// showContentText(String).
			webView.addJavascriptInterface(this, "aInterface");
			Bundle bundle = getIntent().getExtras();
			assert bundle != null;
			String url = bundle.getString(Extra.NEWSURL);
			// Extras are read and the page is loaded only for a URL that passes StringUtil.isUrl;
			// otherwise the view stays blank and isFav stays false.
			if (StringUtil.isUrl(url)) {
				newsUrl = url;
				String name = bundle.getString(Extra.NEWSNAME);
				newsName = name;
				String id = bundle.getString(Extra.NEWSID);

				newsImgUrl = bundle.getString(Extra.IMAGEURL);
				downImage(newsImgUrl);

				newsId = id;

				// Favorite state is looked up with the same URL that toggleFav later stores as
				// newsUrl.
				isFav = manage.isFavorite(url);
				webView.setWebChromeClient(new ProgressChromeClient());
				webView.setWebViewClient(new WebViewClient() {
					// Returning true for every URL stops the WebView from navigating by itself:
					// links other than tel: are loaded into this view by hand, and tel: links are
					// dropped.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url.indexOf("tel:") < 0) {
							// Only the app's own pages get the reading interface; other sites load without it.
							if (url.startsWith(AppConfig.DOMAIN + "/")) {
								view.addJavascriptInterface(NewsContentActivity.this, "aInterface");
							} else {
								view.removeJavascriptInterface("aInterface");
							}
							view.loadUrl(url);
						}
						return true;
					}
				});

				webView.loadUrl(newsUrl);
			}
		}
		// The synthesizer is created whether or not a page was loaded, so onDestroy always has an
		// mTts to stop.
		SpeechUtility.createUtility(NewsContentActivity.this, "appid=YOUR_APP_ID");
		// 使用SpeechSynthesizer 合成朗读
		mTts = SpeechSynthesizer.createSynthesizer(NewsContentActivity.this, mTtsInitListener);
		// Must run after isFav is set above, because it sets the initial favorite icon.
		initToolBar();
	}

	private void downImage(String imageUrl) {
		if (imageUrl == null) {
			return;
		}
		Log.e("imageUrl:", imageUrl);
		Pattern pattern = Pattern.compile("[^/]*?$");
		Matcher matcher = pattern.matcher(imageUrl);
		String imageFileName = "";
		if (matcher.find()) {
			imageFileName = matcher.group();
		}
		if (imageFileName.equals("")) {
			imageFileName = "temp";
		}
		newImagePath = FileUtil.SDPATH + "/xmrbimages/newsImage/" + imageFileName + ".jpg";
		Log.e("newImagePath:", newImagePath);

		HttpUtils http = new HttpUtils();
		http.download(imageUrl, newImagePath, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	private void initToolBar() {
		View view = findViewById(R.id.tool_bar);
		final View writeComment = view.findViewById(R.id.action_write_comment);
		writeComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Only a logged-in user gets the comment editor; anyone else sees a login tip.
				if (AppConfig.isLogin(NewsContentActivity.this)) {
					initPopWindow(writeComment);
				} else {
					showTip("请登入");
				}
			}
		});

		View viewComment = view.findViewById(R.id.action_view_comment);
		viewComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewsContentActivity.this, NewsCommentActivity.class);
				intent.putExtra(Extra.NEWSNAME, newsName);
				intent.putExtra(Extra.NEWSID, newsId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		final ImageView imageButtonListen = (ImageView) view.findViewById(R.id.action_listen);
		// Disabled until ProgressChromeClient sees the page reach 100%, so the first tap cannot
		// run the page function before the page has finished loading.
		imageButtonListen.setEnabled(false);

		imageButtonListen.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// State 0 asks the page for the text, 1 pauses and 2 resumes; the icon changes to
				// match each new state.
				switch (speakstate) {
				case 0:
					// 语音合成一开始时，调用js显示正文来拿到正文数据
					webView.loadUrl("javascript:showContentText()");
					speakstate = 1;
					// 设置成 语音 播放时的图标
					imageButtonListen.setImageResource(R.drawable.ic_action_listen_pause);
					break;

				case 1:
					// 语音合成暂停
					mTts.pauseSpeaking();
					speakstate = 2;
					// 样式改变 成 语音合成 暂停时的图片
					imageButtonListen.setImageResource(R.drawable.ic_action_listen_start);
					break;

				case 2:
					// 语音合成恢复
					mTts.resumeSpeaking();
					speakstate = 1;
					// 样式改变 成 语音合成 播放时的图片
					imageButtonListen.setImageResource(R.drawable.ic_action_listen_pause);
					break;

				default:
					break;
				}

			}
		});

		final ImageView shareButton = (ImageView) view.findViewById(R.id.action_share);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SDK is initialised on every tap, and the share is built from the title, URL
				// and image values read in onCreate.
				ShareSDK.initSDK(NewsContentActivity.this);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// 分享时Notification的图标和文字
				oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
				// title标题
				oks.setTitle(newsName);
				// titleUrl是标题的网络链接
				oks.setTitleUrl(newsUrl);
				// text是分享文本
				oks.setText(newsName);
				oks.setImagePath(newImagePath);// imagePath是本地的图片路径

				// 图片的网络地址
				oks.setImageUrl(newsImgUrl);

				oks.setUrl(newsUrl);
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(newsUrl);

				// 启动分享GUI
				oks.show(NewsContentActivity.this);
			}
		});

		final ImageView favButton = (ImageView) view.findViewById(R.id.action_favor);
		favButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggleFav flips isFav first, so the icon below shows the new state, with
				// ic_action_favor2 meaning saved.
				toggleFav();

				if (isFav) {
					favButton.setImageResource(R.drawable.ic_action_favor2);
				} else {
					favButton.setImageResource(R.drawable.ic_action_favor);
				}

			}
		});

		if (isFav) {
			favButton.setImageResource(R.drawable.ic_action_favor2);
		} else {
			favButton.setImageResource(R.drawable.ic_action_favor);
		}
	}

	// Filled on the page script's thread, read on the main thread.
	Queue<String> textQueue = new ConcurrentLinkedQueue<String>();

	private void initTextQueue(String text) {
		// Splitting "A。B。" gives ["A", "B"], because String.split drops trailing empty strings,
		// and text without "。" becomes one item; items are added after anything already queued.
		String[] ts = text.split("。");
		textQueue.addAll(Arrays.asList(ts));
	}

	private void initPopWindow(final View v) {
		View contentView = null;

		// A skin type above 0 picks the night layout of the editor.
		int st = skinSettingManager.getSkinType();
		if (st > 0) {
			contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.replay_editor_night, null);
		} else {
			contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.replay_editor, null);
		}

		// Full width and as tall as its content; being focusable lets the EditText take input, and
		// ADJUST_RESIZE keeps the editor visible above the soft keyboard.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// popWindow 的背景色
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		// 动画
		popupWindow.setAnimationStyle(R.style.PopupPushUp);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		// The field is replaced each time the editor opens, so it always points to the text box in
		// the current popup.
		editText = (EditText) contentView.findViewById(R.id.replay_text);

		Button button_sure = (Button) contentView.findViewById(R.id.save_button);
		button_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup closes before the text is checked, so an empty comment just closes the
				// editor.
				popupWindow.dismiss();
				String text = editText.getText().toString();
				if (text == null || "".equals(text)) {
					return;
				}
				String account = AppConfig.getCurrentLoginAccount(NewsContentActivity.this);
				SaveCommentAsyncTask task = new SaveCommentAsyncTask();
				// Argument order (content, account, id) matches the indexes read in
				// SaveCommentAsyncTask.doInBackground.
				task.execute(text, account, newsId);
			}
		});

		Button button_cancel = (Button) contentView.findViewById(R.id.cancel_button);
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 延迟切换软键盘，等popupwindow显示出来后再弹出
				InputMethodManager imm = (InputMethodManager) NewsContentActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 100);

	}

	/**
	 * Saving writes a five-string record that starts with the id and the URL; removal uses the URL
	 * alone, and each branch shows a tip and updates isFav.
	 */
	private void toggleFav() {

		if (isFav) {
			manage.delete(newsUrl);
			showTip("取消收藏");
			isFav = false;
		} else {
			manage.add(new String[] { newsId, newsUrl, "1", newsName, "" });
			showTip("收藏成功");
			isFav = true;
		}
	}

	/*
	 * 语音合成 接口的回调
	 */
	@JavascriptInterface
	public void showContentText(String text) {
		// 进行语音合成前，初始化文章正文 队列
		initTextQueue(text);
		// 并设置语音合成的参数
		setParam();

		// 开始语音合成
		Speaking();
	}

	/**
	 * Only logs the init result code; nothing waits for it.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
		}
	};

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		// Each finished sentence without an error starts the next one. On an error the loop stops
		// and the error text is shown, while the remaining sentences stay in textQueue.
		@Override
		public void onCompleted(SpeechError error) {
			// Reading stays on (so a tap pauses) until the last sentence is done; then the button
			// shows start again.
			if (textQueue.isEmpty()) {
				speakstate = 0;
				((ImageView) findViewById(R.id.tool_bar).findViewById(R.id.action_listen))
						.setImageResource(R.drawable.ic_action_listen_start);
			}
			if (error == null) {
				// 在这里实现循环播放队列中的文字内容。
				Speaking();
			} else if (error != null) {
				showTip(error.getPlainDescription(true));
			}

		}
	};

	/**
	 * Takes one sentence off the queue; when the queue is empty poll() returns null and nothing is
	 * spoken, which ends the loop started by showContentText.
	 */
	private void Speaking() {

		String value = textQueue.poll();

		Log.d(TAG, "qSize:" + textQueue.size() + " value------>" + value);

		if (value != null) {
			int code = mTts.startSpeaking(value, mTtsListener);

			// A nonzero start code is shown as a tip, and one specific code gets its own message.
			if (code != 0) {

				if (code == 21001) {
					showTip("语音未安装,错误码: " + code);
				} else {
					showTip("语音合成失败,错误码: " + code);
				}
			}
		}
	}

	/**
	 * 在activity退出的时候，停止语音合成
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is cleared before speech stops, so any later call to Speaking() finds nothing
		// to start.
		textQueue.clear();
		mTts.stopSpeaking();
		mTts.destroy();
	}

	/**
	 * 参数设置
	 */
	private void setParam() {
		// 设置使用云端引擎
		mTts.setParameter("engine_type", "cloud");
		// 设置发音人
		mTts.setParameter("voice_name", "xiaoyan");
		// 设置语速
		mTts.setParameter("speed", "50");
		// 设置音调
		mTts.setParameter("pitch", "50");
		// 设置音量
		mTts.setParameter("volume", "50");
		// 设置云端音频播放模式
		mTts.setParameter("stream_type", "3");
	}

	/**
	 * Posts content, account and newsId as form fields to the save-comment URL on a background
	 * thread; a null response counts as failure, and the Boolean is returned but onPostExecute
	 * does nothing with it.
	 */
	private class SaveCommentAsyncTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String content = params[0];
			String account = params[1];
			String newsId = params[2];

			NameValuePair nameValuePair = new BasicNameValuePair("content", content);
			NameValuePair nameValuePair2 = new BasicNameValuePair("account", account);
			NameValuePair nameValuePair3 = new BasicNameValuePair("newsId", newsId);
			String result = com.quabelor.emmett.net.HttpUtils.postByHttpURLConnection(AppConfig.SAVECOMMENTSURL,
					nameValuePair, nameValuePair2, nameValuePair3);

			// showTip posts to the main thread; a null result is a failed request.
			showTip(result != null ? "评论成功" : "评论失败");
			Log.i(AppConfig.TAG, "result --> " + result);

			return result != null;
		}

		@Override
		protected void onPreExecute() {
			// 第一个执行的方法
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Moves the progress bar with page loading (0–100); at 100 it hides the bar and enables the
	 * listen button, which can happen again after each link loaded in the view.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
				final ImageView imageButtonListen = (ImageView) findViewById(R.id.tool_bar).findViewById(R.id.action_listen);
				imageButtonListen.setEnabled(true);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
