/*
 * Image-loader callback that resizes the target ImageView once a bitmap arrives. The width is a
 * fraction of the screen width. The height comes from a fixed height-to-width ratio or, when that
 * ratio is 0, from the drawable's own aspect. The first time any instance shows a URI it fades the
 * image in, using a URI list shared by all instances.
 */
package com.quabelor.listenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quabelor.emmett.utils.ScreenUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateAutoReszieDisplayListener extends
		SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so shared by every listener. It only grows, so contains scans every
	 * URI shown so far.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private float widthRate = 1f;
	/**
	 * Height divided by width; the default 0 means the height follows the drawable's proportions.
	 */
	private float heightAndwidthRate;

	public AnimateAutoReszieDisplayListener() {
		super();
		widthRate = 1f;
	}

	public AnimateAutoReszieDisplayListener(float widthRate) {
		super();
		// Values outside (0, 1], such as 0 or 1.5, are ignored and full screen width is kept.
		if (widthRate > 0 && widthRate <= 1)
			this.widthRate = widthRate;
	}

	public AnimateAutoReszieDisplayListener(float widthRate,
			float heightAndwidthRate) {
		super();
		if (widthRate > 0 && widthRate <= 1)
			this.widthRate = widthRate;
		this.heightAndwidthRate = heightAndwidthRate;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			Drawable image = imageView.getDrawable();
			float width = ScreenUtil.getScreenWidth(
					imageView.getContext()) * widthRate;
			int height;
			if (heightAndwidthRate == 0) {
				// Example: a 720 px screen with widthRate 0.5 gives width 360; a 200x100 drawable
				// then gives height 180. The view's current drawable is measured, not loadedImage.
				height = (int) (width / image.getIntrinsicWidth() * image
						.getIntrinsicHeight());
			} else {
				height = (int) (heightAndwidthRate * width);
			}
			// These params assume the ImageView sits inside a LinearLayout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width), height);
			imageView.setLayoutParams(params);

			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
