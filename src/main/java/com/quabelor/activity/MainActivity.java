/*
 * Hosts the main screen. A ViewPageFragment fills the content frame, and a sliding menu sits on
 * each side, with the right one holding a RightFragment. The title bar buttons open the left and
 * right menus, and switchContent swaps the content fragment onto the back stack. Back first pops
 * that stack, then needs a second press within two seconds to exit. Analytics page timing starts
 * in onResume and ends in onPause under mPageName.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.quabelor.R;
import com.quabelor.fragment.RightFragment;
import com.quabelor.fragment.ViewPageFragment;
import com.quabelor.widget.TitleBar;

public class MainActivity extends BaseActivity {
	String mPageName="mainPage";
	private ViewPageFragment vpf;//一个带有左右滑动的 Fragment
	private Fragment mContent;

	/**
	 * 上次按返回键的时间，用于再按一次退出程序
	 * */
	private long mExitTime;
	public MainActivity(){
		super(R.string.str_xmrb);//调用BaseActivity对应的构造方法
	}
	 public static final int CHANNELRESULT = 10;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主画面视图
		setContentView(R.layout.content_frame);
		// 初始自身的栏
		initTitleBar();
		// 初始化侧滑菜单
		initMenu();
		// 加入主体内容框架
		vpf = new ViewPageFragment();
		// This replace is not added to the back stack, so the first fragment is the base that Back
		// cannot pop.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, vpf).commit();
	}

	//统计 Activity 计时
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same mPageName, so the time on this screen is counted
		// from resume to pause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events from a held Back key. With a menu open,
		// Back goes on to onBackPressed, which closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !getSlidingMenu().isMenuShowing()) {
			FragmentManager fm = getSupportFragmentManager(); //获得的是包含的 Fragment的Manager
			if (!fm.popBackStackImmediate()) { //回退栈为空
				// mExitTime starts at 0, so the first press always shows the tip. For example, a
				// second press 1500 ms later is within 2000 ms and finishes the activity, while
				// one 2500 ms later shows the tip again and restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始自己的栏
	 */
	private void initTitleBar() {
		// 绑定UI
		TitleBar pageHeader = (TitleBar) findViewById(R.id.page_header);
		pageHeader.setBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSlidingMenu().showMenu();
			}
		});

		pageHeader.setBarHomeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSlidingMenu().showSecondaryMenu();
			}
		});
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initMenu() {
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT); //左右各有一个菜单
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// LEFT_RIGHT mode needs a secondary menu layout; its menu_frame2 receives the
		// RightFragment below.
		getSlidingMenu().setSecondaryMenu(R.layout.rightmenu_frame); //左右模式下需要设置第二菜单
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame2, new RightFragment()).commit();
	}

	public void onBackPressed() {
		 if (getSlidingMenu().isMenuShowing()) { //菜单显示时回到主界面
			 getSlidingMenu().showContent();
		 } else {
			 super.onBackPressed();
		}
	}

	/**
	 * 用新的Intent替换当前Intent
	 * @param intent The new intent that was started for the
     *            activity.
	 *
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Stored so that later getIntent calls see the newest intent rather than the one that
		// first created the activity.
		super.setIntent(intent);
		super.onNewIntent(intent);
		
	}
	
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		// addToBackStack lets the Back handling in onKeyDown return to the previous content.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		Handler h = new Handler();
		// Closing the menu is delayed by 50 ms, after the fragment transaction has been posted.
		h.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50); //延时50毫秒
	}
}
