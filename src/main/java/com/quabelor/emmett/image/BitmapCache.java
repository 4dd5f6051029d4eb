package com.quabelor.emmett.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures for the album grid. The thumbnail is decoded when there is one, else the
 * source picture; either is scaled down, decoded off the main thread and kept in memory by path.
 * The callback runs on the main thread with the source path as params[0].
 */
public class BitmapCache {

	final String TAG = getClass().getSimpleName();

	/**
	 * Decoded bitmaps are at least this many pixels on each side where the picture allows.
	 */
	private static final int REQUIRED_SIZE = 256;

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LruCache<String, Bitmap> memoryCache;

	public BitmapCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
			return;
		}
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;

		Bitmap bmp = memoryCache.get(path);
		if (bmp != null) {
			if (callback != null) {
				callback.imageLoad(iv, bmp, sourcePath);
			}
			return;
		}
		iv.setImageBitmap(null);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decode(path);
				// A thumbnail the media store lists may be gone; the source stands in for it.
				if (bitmap == null && !path.equals(sourcePath)
						&& !TextUtils.isEmpty(sourcePath)) {
					bitmap = decode(sourcePath);
				}
				if (bitmap != null) {
					memoryCache.put(path, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, result, sourcePath);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the file at a power-of-two sample size; null when it can't be decoded.
	 */
	private Bitmap decode(String path) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			if (o.outWidth <= 0 || o.outHeight <= 0) {
				return null;
			}
			int width = o.outWidth;
			int height = o.outHeight;
			int scale = 1;
			while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, o2);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + path + " out of memory");
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}
}
