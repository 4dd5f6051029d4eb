/*
 * Drives a grid of images that the user selects by path. Each cell shows a thumbnail and a
 * selected mark. getView recycles cells through an ImageHolder kept in the view tag, puts the full
 * image path on the image view, and asks BitmapCache to load the bitmap. Taps toggle an item's
 * selection, keep selectTotal and the path map in step, and report the new count through
 * TextCallback. BitmapContainer.drr.size() plus selectTotal is held against
 * AppConfig.MAXUPLOADIMAGE. A tap that would select past that cap sends message 0 to the handler
 * instead.
 */
package com.quabelor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.image.BitmapCache;
import com.quabelor.emmett.image.BitmapContainer;
import com.quabelor.emmett.image.ImageHolder;
import com.quabelor.emmett.image.ImageItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();

	private TextCallback textcallback = null;
	Activity act;
	/**
	 * 图片缓存的核心类
	 */
	BitmapCache cache;

	List<ImageItem> dataList;
	/**
	 * Holds the selected paths, each stored as both key and value. A path is added on select and
	 * removed on deselect, and getMapValues exposes the result.
	 */
	Map<String, String> map = new HashMap<String, String>();

	public Collection<String> getMapValues() {
		return map.values();
	}

	/**
	 * Counts the items selected in this adapter. Only the click listener in getView changes it.
	 */
	private int selectTotal = 0;
    private Handler mHandler;
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * A load can finish after its cell has been recycled for another position. params[0] is
	 * compared, as a String, with the path now in the view's tag. If they differ the bitmap is
	 * dropped, so a cell never shows another item's image.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler handler) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
		this.mHandler=handler;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so no item object is available through the Adapter API.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.publish_item_image_grid,
					null);
			holder = new ImageHolder(
					(ImageView) convertView.findViewById(R.id.image),
					((ImageView) convertView.findViewById(R.id.isselected)),
					((TextView) convertView
							.findViewById(R.id.item_image_grid_text)));
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The tag must be set before displayBmp, because the callback accepts a bitmap only when
		// the view's tag still equals this path.
		holder.getIv().setTag(item.imagePath);
		cache.displayBmp(holder.getIv(), item.thumbnailPath, item.imagePath,
				callback);

		if (item.isSelected) {
			holder.selectedShow();
		} else {
			holder.unSelectedShow();
		}
		// This final copy lets the anonymous listener reach the holder of this particular cell.
		final ImageHolder holder1 = holder;
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String path = dataList.get(position).imagePath;

				// A tap may toggle only while the slots already used plus this adapter's
				// selections are under the cap. For example, with a cap of 9, drr holding 3 and
				// selectTotal 5, 8 < 9, so the tap toggles. After one more selection the total is
				// 9 and the next branch applies.
				if (BitmapContainer.drr.size() + selectTotal < AppConfig.MAXUPLOADIMAGE) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder1.selectedShow();
						selectTotal++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.put(path, path);
					} else if (!item.isSelected) {
						holder1.unSelectedShow();
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					}
				} else if (BitmapContainer.drr.size() + selectTotal >= AppConfig.MAXUPLOADIMAGE) {
					if (item.isSelected == true) {
						item.isSelected = !item.isSelected;
						holder1.unSelectedShow();
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					} else if (item.isSelected == false) {
						Message msg=Message.obtain(mHandler,0);
						msg.sendToTarget();
					} 
				}

			}
		});

		return convertView;
	}

	/**
	 * Called with the new selection count after every toggle.
	 */
	public interface TextCallback {
		public void onListen(int count);
	}

}
