/*
 * Shows a full-screen popup at the bottom of a parent view with camera, photo and cancel buttons,
 * and the window appears as soon as it is constructed. Each button first calls the listener the
 * caller supplied through the matching setter, if there is one, and then dismisses the popup.
 * Listeners are read only at click time, so they can still be set after the constructor has shown
 * the window.
 */
package com.quabelor.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quabelor.R;

public class SelectPopupWindow extends PopupWindow{   		
	protected Context mContext;
	protected View.OnClickListener cameraClickListener;
	protected View.OnClickListener photoClickListener;
	protected View.OnClickListener cancelClickListener;
	protected Button cameraButton;
	public SelectPopupWindow(Context context,View parent) {
		super();	
		mContext = context;
		View contentView = View.inflate(mContext, R.layout.publish_item_popupwindows, null);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// An empty background drawable is set so that this focusable, outside-touchable window can
		// be dismissed by touches outside its content.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
		// The window is shown before the buttons are looked up and wired, so the layout must
		// contain all three button ids or the casts and calls below fail.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		
		cameraButton = (Button) contentView.findViewById(R.id.item_popupwindows_camera);	
		Button photoButton = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) contentView.findViewById(R.id.item_popupwindows_cancel);
		// A null listener is skipped, so a button with no listener set only closes the popup.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if (null != cameraClickListener) {
					cameraClickListener.onClick(v);
				}
				dismiss();
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null != photoClickListener) {
					photoClickListener.onClick(v);
				}
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					if (null != cancelClickListener) {
						cancelClickListener.onClick(v);
					}
					dismiss();
			}
		});
    }
	
	
	public void setOnCameraButtonListener(View.OnClickListener listener) {
		this.cameraClickListener = listener;
	}
	
	public void setOnPhotoButtonListener(View.OnClickListener listener) {
		this.photoClickListener = listener;
	}
	
	public void setOnCancelButtonListener(View.OnClickListener listener) {
		this.cancelClickListener = listener;
	}
	
}
