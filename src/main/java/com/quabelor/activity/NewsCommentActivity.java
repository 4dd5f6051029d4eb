/*
 * Shows the comments of one news item in a pull-to-refresh list and lets a logged-in user post a
 * new one. onCreate reads the news name and id from the intent extras, builds an empty adapter and
 * starts a GetDataTask for page 0. Pull-down clears the adapter and loads page 1, and pull-up
 * advances the shared page counter cp and loads that page. Every GetDataTask appends its parsed
 * page to the same adapter on the UI thread. Posting goes through a bottom popup editor whose save
 * button starts SaveCommentAsyncTask, which on success clears the list and loads page 0 again.
 */
package com.quabelor.activity;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.adapter.NewsCommentAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.dto.CommentItemDto;
import com.quabelor.emmett.net.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻评论界面
 * 
 */
public class NewsCommentActivity extends BaseTitleActivity implements
		OnRefreshListener2<ListView> {

	private PullToRefreshListView plv;

	private NewsCommentAdapter adapter;

	/**
	 * Page counter shared by the pull handlers and both tasks; pull-up raises it before
	 * requesting, and GetDataTask steps it back when that page fails.
	 */
	private int cp = 1;

	/**
	 * Reassigned each time the popup opens, so the save handler reads the editor of the most
	 * recent popup.
	 */
	protected EditText editText;

	/**
	 * Kept as the string from the extras; every fetch parses it with Integer.parseInt, so a
	 * missing or non-numeric id throws there, while the save request sends the string as is.
	 */
	private String newsId;

	@Override
	protected void goBack() {
		finish();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request means the list stays empty until the page arrives, and stays
		// empty if the request fails.
		adapter.ClearAll();
		// Paging starts again after the reload, so the next pull-up asks for page 2.
		cp = 1;
		new GetDataTask(refreshView).execute(1, Integer.parseInt(newsId));
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with cp at 1, this makes it 2 and requests page 2; if that fails, GetDataTask
		// sees pageNo 2 equal to cp and sets cp back to 1.
		cp++;
		new GetDataTask(refreshView).execute(cp, Integer.parseInt(newsId));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment);
		TextView newsTitle = (TextView) findViewById(R.id.news_title);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity must be started with extras
		// that carry the news id.
		String newsName = bundle.getString(Extra.NEWSNAME);

		newsId = bundle.getString(Extra.NEWSID);

		newsTitle.setText(newsName);

		plv = (PullToRefreshListView) findViewById(R.id.comment_list);
		plv.setOnRefreshListener(this);
		List<CommentItemDto> list = new ArrayList<CommentItemDto>();

		// The adapter starts from an empty list and is filled only through GetDataTask's addAll.
		adapter = new NewsCommentAdapter(this, list, 0);
		plv.setAdapter(adapter);

		initToolBar();

		// plv is passed so the task can end the refresh indicator when the load completes.
		new GetDataTask(plv).execute(0, Integer.parseInt(newsId));

	}

	/**
	 * 初始化工具条
	 */
	private void initToolBar() {
		final View view = findViewById(R.id.tool_bar);

		final View writeComment = view.findViewById(R.id.action_write_comment);
		writeComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user gets the editor; anyone else sees a login tip.
				if (AppConfig.isLogin(NewsCommentActivity.this)) {
					initPopWindow(writeComment);
				} else {
					showTip("请登入");
				}
			}
		});

		final View viewComment = view.findViewById(R.id.action_view_comment);
		// The toolbar layout holds several actions; on this screen only the write-comment action
		// stays visible.
		viewComment.setVisibility(View.GONE);

		ImageView imageButtonListen = (ImageView) view
				.findViewById(R.id.action_listen);
		imageButtonListen.setVisibility(View.GONE);

		ImageView shareButton = (ImageView) view.findViewById(R.id.action_share);
		shareButton.setVisibility(View.GONE);

		ImageView favButton = (ImageView) view.findViewById(R.id.action_favor);
		favButton.setVisibility(View.GONE);

	}

	/**
	 * 初始化输入框弹窗
	 */
	private void initPopWindow(View v) {
		Drawable dw = null;
		View contentView = null;
		SkinSettingManager spu = new SkinSettingManager(this);
		int st = spu.getSkinType();
		// A positive skin type selects the night editor layout and a grey background, and any
		// other value selects the day layout on white.
		if (st > 0) {
			dw = new ColorDrawable(0x5C5C5C);
			contentView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.replay_editor_night, null);
		} else {
			dw = new ColorDrawable(Color.WHITE);
			contentView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.replay_editor, null);
		}

		// Full width and content height; setFocusable lets the EditText inside take keyboard
		// input, and ADJUST_RESIZE lets the popup move above the keyboard.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupPushUp);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.setFocusable(true);

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		editText = (EditText) contentView.findViewById(R.id.replay_text);

		Button button_sure = (Button) contentView.findViewById(R.id.save_button);
		button_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the text is read, and empty text sends nothing.
				// The task receives content, account and news id in that order, matching the
				// indexes read in doInBackground.
				popupWindow.dismiss();
				String text = editText.getText().toString();
				if (text != null && !"".equals(text)) {
					String account = AppConfig
							.getCurrentLoginAccount(NewsCommentActivity.this);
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

        // The keyboard is toggled 100 ms later, after the popup is on screen, so it opens for the
        // editor; toggleSoftInput flips the current state rather than forcing it open.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
	}

	/**
	 * 保存评论
	 *
	 */
	private class SaveCommentAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String content = params[0];
			String account = params[1];
			String newsId = params[2];
			BasicNameValuePair p_content = new BasicNameValuePair("content",
					content);
			BasicNameValuePair p_account = new BasicNameValuePair("account",
					account);
			BasicNameValuePair p_newsId = new BasicNameValuePair("newsId",
					newsId);
			// Sends the three fields as form pairs to the save URL.
			String result = HttpUtils.postByHttpURLConnection(
					AppConfig.SAVECOMMENTSURL, p_content, p_account, p_newsId);
			Log.i(AppConfig.TAG, "result --> " + result);
			// A null result is a failed request: nothing was saved.
			return result != null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// result comes from a comparison in doInBackground, so it is never null here.
			if (!result) {
				showTip("评论失败");
				return;
			}
			showTip("评论成功");
			// The list is reloaded from page 0 so the new comment shows up, and paging starts again.
			adapter.ClearAll();
			cp = 1;
			new GetDataTask(plv).execute(0, Integer.parseInt(newsId));
		}
	}

	/**
	 * 抓取服务器数据类
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Integer, Integer, List<CommentItemDto>> {

		/**
		 * Only onRefreshComplete is called on it, so any PullToRefreshBase works.
		 */
		PullToRefreshBase<?> mRefreshedView;

		/**
		 * Recorded from params so onPostExecute can tell whether a failed page is the one cp
		 * points at.
		 */
		private int pageNo = 0;

		private int newsId = -1;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
		}

		@Override
		protected List<CommentItemDto> doInBackground(Integer... params) {
			// params hold the page number first and the news id second.
			pageNo = params[0];
			newsId = params[1];
			List<CommentItemDto> list = null;
			String url = AppConfig.SEARCHCOMMENTSURL;
			BasicNameValuePair p_pageNo = new BasicNameValuePair("pageNo",
					String.valueOf(pageNo));
			BasicNameValuePair p_newsId = new BasicNameValuePair("newsId",
					String.valueOf(newsId));
			try {
				String resultJson = HttpUtils.getByHttpURLConnection(url,
						p_pageNo, p_newsId);
				Gson gson = new Gson();
				Type mapType = new TypeToken<List<CommentItemDto>>() {
				}.getType();
				// Parses the body as a JSON array of comments; any network or parse error is
				// logged and turns into a null list.
				list = gson.fromJson(resultJson, mapType);
				Log.i(AppConfig.TAG, "resultJson-> " + resultJson);
			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
				list = null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<CommentItemDto> result) {
			// A null result leaves the adapter untouched; the refresh ends either way.
			mRefreshedView.onRefreshComplete();
			// Each page is appended, so a caller that wants a fresh list must clear the adapter
			// first, as the pull-down and save paths do.
			if (result != null) {
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			} else if (pageNo == cp && cp > 1) {
				// A next page that failed is asked for again by the next pull-up.
				cp--;
			}
		}
	}

	@Override
	protected String getTitleText() {
		return "评论";
	}

}
