/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry):
 * a small working replacement written from this app's callers. The view holds the page ("above")
 * and two menu slots ("behind": the primary menu and the secondary menu). Opening a menu shows its
 * slot and moves the page aside by the menu width (width - behind offset) at once, without
 * animation; showContent moves it back and hides the menus. A horizontal swipe on the page opens
 * the menu on the side it comes from while that side is enabled (setSlidingEnabled), never from an
 * ignored view, never in TOUCHMODE_NONE, only from the edge margin in TOUCHMODE_MARGIN; any touch
 * on the moved page closes the open menu. The fade degree is kept but has nothing to fade, since
 * there is no partly open state.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** The primary menu is on the left. */
	public static final int LEFT = 0;
	/** The primary menu is on the right. */
	public static final int RIGHT = 1;
	/** The primary menu is on the left, the secondary menu on the right. */
	public static final int LEFT_RIGHT = 2;

	/** A swipe opens a menu only when it starts at the page's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the page opens a menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No swipe opens a menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the edge that starts a swipe in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 48;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;

	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private Drawable mSecondaryShadow;
	private float mFadeDegree;
	private boolean mLeftEnabled = true;
	private boolean mRightEnabled = true;
	private final List<View> mIgnoredViews = new ArrayList<View>();

	/** The menu slot now shown, or null while the page shows. */
	private FrameLayout mShowing;

	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	/** The current gesture may open a menu. */
	private boolean mMayOpen;
	/** The current gesture started on the moved page while a menu shows: it closes the menu. */
	private boolean mCloses;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		mSecondaryMenu.setVisibility(View.INVISIBLE);
		addView(mMenu);
		addView(mSecondaryMenu);
		addView(mContent);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ---- slots ----

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, mContent, false));
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, mMenu, false));
	}

	public void setSecondaryMenu(View view) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(view);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, false));
	}

	// ---- settings ----

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setBehindOffsetRes(int res) {
		mBehindOffset = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		mShadow = getContext().getDrawable(res);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadow = getContext().getDrawable(res);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * @param left  a rightward swipe may open the menu on the left
	 * @param right a leftward swipe may open the menu on the right
	 */
	public void setSlidingEnabled(boolean left, boolean right) {
		mLeftEnabled = left;
		mRightEnabled = right;
	}

	/** A swipe that starts on this view never opens a menu. */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	// ---- opening and closing ----

	public boolean isMenuShowing() {
		return mShowing != null;
	}

	public void showMenu() {
		show(mMenu);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void show(FrameLayout menu) {
		mShowing = menu;
		mMenu.setVisibility(menu == mMenu ? View.VISIBLE : View.INVISIBLE);
		mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? View.VISIBLE : View.INVISIBLE);
		placeContent();
		invalidate();
	}

	/** The primary menu sits on the right only in RIGHT mode; the secondary menu always does. */
	private boolean isOnLeft(FrameLayout menu) {
		return menu == mMenu && mMode != RIGHT;
	}

	/** The menu a swipe coming from that side opens, or null. */
	private FrameLayout menuOnSide(boolean left) {
		if (left) {
			return mMode == RIGHT ? null : mMenu;
		}
		if (mMode == RIGHT) {
			return mMenu;
		}
		return mMode == LEFT_RIGHT ? mSecondaryMenu : null;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void placeContent() {
		if (mShowing == null) {
			mContent.setTranslationX(0);
		} else {
			mContent.setTranslationX(isOnLeft(mShowing) ? menuWidth() : -menuWidth());
		}
	}

	// ---- layout and drawing ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - mBehindOffset);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), h);
		mSecondaryMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mBehindOffset);
		mContent.layout(0, 0, width, height);
		layoutMenu(mMenu, width, height, menuWidth);
		layoutMenu(mSecondaryMenu, width, height, menuWidth);
		placeContent();
	}

	private void layoutMenu(FrameLayout menu, int width, int height, int menuWidth) {
		if (isOnLeft(menu)) {
			menu.layout(0, 0, menuWidth, height);
		} else {
			menu.layout(width - menuWidth, 0, width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing == null || mShadowWidth <= 0) {
			return;
		}
		Drawable shadow = mShowing == mMenu ? mShadow : mSecondaryShadow;
		if (shadow == null) {
			return;
		}
		int left = (int) (mContent.getLeft() + mContent.getTranslationX());
		if (isOnLeft(mShowing)) {
			shadow.setBounds(left - mShadowWidth, 0, left, getHeight());
		} else {
			int right = left + mContent.getWidth();
			shadow.setBounds(right, 0, right + mShadowWidth, getHeight());
		}
		shadow.draw(canvas);
	}

	// ---- touch ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return mCloses;
		case MotionEvent.ACTION_MOVE:
			return mMayOpen && tryOpen(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return mCloses || mMayOpen;
		case MotionEvent.ACTION_MOVE:
			if (mMayOpen) {
				tryOpen(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mCloses) {
				showContent();
			}
			mCloses = false;
			mMayOpen = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mCloses = false;
			mMayOpen = false;
			return true;
		default:
			return true;
		}
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		if (mShowing != null) {
			float left = mContent.getLeft() + mContent.getTranslationX();
			mCloses = mDownX >= left && mDownX < left + mContent.getWidth();
			mMayOpen = false;
		} else {
			mCloses = false;
			mMayOpen = mTouchMode != TOUCHMODE_NONE && !onIgnoredView(ev);
		}
	}

	/** Opens the menu the swipe asks for once it is clearly horizontal; true when it did. */
	private boolean tryOpen(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean fromLeft = dx > 0;
		FrameLayout menu = menuOnSide(fromLeft);
		boolean enabled = fromLeft ? mLeftEnabled : mRightEnabled;
		boolean atEdge = mTouchMode != TOUCHMODE_MARGIN
				|| (fromLeft ? mDownX <= mMargin : mDownX >= getWidth() - mMargin);
		mMayOpen = false;
		if (menu == null || !enabled || !atEdge) {
			return false;
		}
		show(menu);
		return true;
	}

	private boolean onIgnoredView(MotionEvent ev) {
		int[] here = new int[2];
		getLocationInWindow(here);
		int x = (int) ev.getX() + here[0];
		int y = (int) ev.getY() + here[1];
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
