/*
 * Base for sliding-menu screens. Before the parent's onCreate runs, it applies the theme chosen by
 * SkinSettingManager. It then prepares a centered reusable toast, sets the title from the resource
 * given to the constructor, and mounts a LeftMenuFragment behind the content. The home action
 * toggles the menu, and showTip lets any thread show text through the one shared toast.
 */
package com.quabelor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quabelor.R;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.fragment.LeftMenuFragment;

public class BaseActivity extends SlidingFragmentActivity {
	
    protected Toast mToast;
    
	private int mTitleRes;
	protected Fragment mFrag;
	
	protected SlidingMenu sm;
	
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// The theme must be set before super.onCreate so the window and its views are created with
		// the skin's styles.
		int themes =new SkinSettingManager(this).getCurrentSkinRes();
		setTheme(themes);
		super.onCreate(savedInstanceState);
		
		mToast = Toast.makeText(this,"", Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		setTitle(mTitleRes);
	
		
		// set the Behind View
		setBehindContentView(R.layout.leftmenu_frame);
		// On a fresh start the menu fragment is created. After recreation the fragment manager has
		// already restored it, so it is looked up instead, which avoids adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new LeftMenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

}
