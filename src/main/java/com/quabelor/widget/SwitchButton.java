package com.quabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch for the settings page. A click toggles the checked state before the
 * OnClickListener runs, so the listener reads the new state with isChecked().
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public SwitchButton(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
	}

}
