package com.quabelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.R;

/**
 * Action操作条
 */
public class TitleBar extends LinearLayout {

	private OnClickListener barBackListener, barHomeListener;

	private ImageView leftBtn, rightBtn;
	private TextView barTitle;
	private LinearLayout llBar;
	private View btnBarback, btnBarHome;
	private Button btnRight;

	private CharSequence titleText, rightText;
	private Drawable leftBackground, leftDrawable, rightBackground,
			rightDrawable, barBackground;
	private boolean showLeft, showRight;

	public TitleBar(Context context) {
		// Null attrs leave every styled value at its default: both buttons are shown and the
		// layout is page_header. Built in code, no onFinishInflate follows, so children bind here.
		this(context, null);
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);

		// The header layout is inflated into this bar before any child lookup. headerLayout can
		// substitute another layout, which must still contain the ids used in initView.
		int headerLayout = typedArray.getResourceId(
				R.styleable.ActionBar_headerLayout, R.layout.page_header);
		LayoutInflater.from(context).inflate(headerLayout, this, true);

		leftBackground = typedArray.getDrawable(R.styleable.ActionBar_leftBackground);
		leftDrawable = typedArray.getDrawable(R.styleable.ActionBar_leftDrawable);
		rightBackground = typedArray.getDrawable(R.styleable.ActionBar_rightBackground);
		rightDrawable = typedArray.getDrawable(R.styleable.ActionBar_rightDrawable);
		barBackground = typedArray.getDrawable(R.styleable.ActionBar_barBackground);

		titleText = typedArray.getText(R.styleable.ActionBar_titleText);
		rightText = typedArray.getText(R.styleable.ActionBar_rightText);

		showLeft = typedArray.getBoolean(R.styleable.ActionBar_showLeft,
				true);
		showRight = typedArray.getBoolean(R.styleable.ActionBar_showRight,
				true);

		// Everything is copied out first, because the array cannot be read after recycle.
		typedArray.recycle();
	}

	/**
	 * Children are bound here, from onFinishInflate or the code-only constructor. Until then,
	 * setTitleText does nothing.
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.imgLeft);
		rightBtn = (ImageView) findViewById(R.id.imgRight);
		barTitle = (TextView) findViewById(R.id.tvBarTitle);
		btnRight = (Button) findViewById(R.id.btnRight);
		llBar = (LinearLayout) findViewById(R.id.llBar);
		barTitle.setSelected(true);// set the TextView can get the focus,
									// marquee effect

		btnBarback = findViewById(R.id.btnBarBack);
		btnBarHome = findViewById(R.id.btnBarHome);

		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
		if (!showLeft) {
			btnBarback.setVisibility(View.INVISIBLE);
		}
		if (!showRight) {
			btnBarHome.setVisibility(View.INVISIBLE);
		}

		if (leftBackground != null) {
			leftBtn.setBackgroundDrawable(leftBackground);
		}
		if (leftDrawable != null) {
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
					leftDrawable.getIntrinsicHeight());
			leftBtn.setImageDrawable(leftDrawable);
		}
		if (rightBackground != null) {
			rightBtn.setBackgroundDrawable(rightBackground);
		}
		if (rightDrawable != null) {
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
					rightDrawable.getIntrinsicHeight());
			rightBtn.setImageDrawable(rightDrawable);
		}
		if (barBackground != null) {
			llBar.setBackgroundDrawable(barBackground);
		}
		if (titleText != null) {
			barTitle.setText(titleText);
		}
	}

	@Override
	protected void onFinishInflate() {
		initView();
		super.onFinishInflate();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		if (barTitle != null) {
			barTitle.setText(text);
		}
	}

	/**
	 * 返回按钮的点击监听事件
	 * 
	 * @param barBackListener
	 */
	public void setBarBackListener(OnClickListener barBackListener) {
		// The listener is attached to the image view, not to btnBarback. A null listener leaves
		// the previous one in place.
		if (barBackListener != null) {
			leftBtn.setOnClickListener(barBackListener);

		}
	}

	/**
	 * 主页按钮点击监听事件
	 * 
	 * @param barHomeListener
	 */
	public void setBarHomeListener(OnClickListener barHomeListener) {
		if (barHomeListener != null) {
			rightBtn.setOnClickListener(barHomeListener);
		}
	}

}
