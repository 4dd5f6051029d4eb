/*
 * LinearLayout subclass that adds no behaviour; each constructor only forwards its arguments to
 * the matching LinearLayout constructor.
 */
package com.quabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NewsItemLinearLayout extends LinearLayout {

	public NewsItemLinearLayout(Context context) {
		super(context);
	}

	public NewsItemLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public NewsItemLinearLayout(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
	}

}
