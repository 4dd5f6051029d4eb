/*
 * Bundles an item's image, selection mark and text view, sets the mark and text backgrounds once,
 * and shows or hides the mark and text together to reflect selection.
 */
package com.quabelor.emmett.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.R;

public class ImageHolder {

	private ImageView iv;
	private ImageView selected;
	private TextView text;

	public ImageView getIv() {
		return iv;
	}

	public ImageView getSelected() {
		return selected;
	}

	public ImageHolder(ImageView iv, ImageView selected, TextView tv) {
		this.iv = iv;
		this.selected = selected;
		this.text = tv;
		selected.setBackgroundResource(R.drawable.icon_data_select);
		text.setBackgroundResource(R.drawable.bgd_relatly_line);
	}

	public void selectedShow() {
		selected.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
	}

	public void unSelectedShow() {
		// GONE also removes both views from layout, unlike INVISIBLE, so only the image still
		// takes space.
		selected.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		iv.setOnClickListener(onClickListener);
	}

}
