/*
 * Abstract base for screens with a TitleBar header. It applies the current skin theme before
 * creation, and on each onStart fills the header with getTitleText, which is empty unless
 * overridden. Both the header back button and the hardware back key lead to the subclass's goBack.
 * It also offers a reusable centered toast, one tracked progress dialog, a shared xUtils
 * HttpUtils, and JPush resume/pause reporting.
 */
package com.quabelor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.quabelor.R;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.widget.TitleBar;

public abstract class BaseTitleActivity extends Activity {
	
	protected ProgressDialog progress;
	protected Toast mToast;
	
	protected HttpUtils xUtilsHttp = new HttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int themes = new SkinSettingManager(this).getCurrentSkinRes();
		setTheme(themes);
		super.onCreate(savedInstanceState);
		
		mToast = Toast.makeText(this,"", Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart, so the subclass must have set a layout containing page_header
		// during onCreate.
		initTitleBar();
		super.onStart();
	}
	
	protected String getTitleText(){
		return "";
	}

	/**
	 * 初始化页面头部
	 */
	private void initTitleBar()
	{
		TitleBar bar = (TitleBar) findViewById(R.id.page_header);
		bar.setTitleText(getTitleText());
		bar.setBarBackListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected abstract void goBack();
	public void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }
	
	protected void showProgress(String title, String prompt) {
		showProgress(title, prompt, true);
	}
	/**
	 * Any dialog still tracked is dismissed first, so at most one progress dialog is referenced.
	 * cancel decides whether back dismisses the dialog, and the cancel listener does nothing.
	 */
	protected void showProgress(String title, String prompt, boolean cancel) {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		progress = ProgressDialog.show(this, title, prompt, true, cancel,
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
					}
				});
	}

	/**
	 * Does nothing when no dialog is tracked, so both request callbacks can call it.
	 */
	protected void closeProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
	
	protected void onResume() {
	    super.onResume();
	    JPushInterface.onResume(this);
	}
	
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}

}
