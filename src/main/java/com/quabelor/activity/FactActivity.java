/*
 * Collects a tip-off text and picture paths, then sends both in one POST. The pictures live in the
 * static list BitmapContainer.drr, shared with ImageGridActivity, which appends its picks to it
 * directly. The camera path is kept in a field until the camera returns. PictureAdapter reads drr
 * directly, so each change to drr is followed by notifyDataSetChanged: in onResume, in
 * onActivityResult and after a successful send. drr is emptied after a successful send and when
 * going back.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.image.BitmapCache;
import com.quabelor.emmett.image.BitmapContainer;
import com.quabelor.window.SelectPopupWindow;

import java.io.File;

/**
 * 爆料: the tip-off text and the pictures chosen so far (BitmapContainer.drr, from the camera or
 * from ImageGridActivity), sent with the current account to FACTURL, one file part per picture.
 */
public class FactActivity extends BaseTitleActivity {

	/**
	 * Request codes that tell onActivityResult which launched activity is returning.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int SELECT_PICTURE = 2;

	private EditText contentEdit;
	private PictureAdapter adapter;
	/**
	 * The file the camera was asked to write; added to drr when the camera returns RESULT_OK.
	 */
	private String cameraPath;

	@Override
	protected void goBack() {
		// Pictures of an abandoned tip-off are not carried into the next one.
		BitmapContainer.drr.clear();
		Intent intent = new Intent(this, MainActivity.class);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected String getTitleText() {
		return "爆料";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fact);

		contentEdit = (EditText) findViewById(R.id.fact_content);
		GridView pictureGrid = (GridView) findViewById(R.id.fact_pictures);
		adapter = new PictureAdapter();
		pictureGrid.setAdapter(adapter);

		findViewById(R.id.fact_add_picture).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored to the tapped add button; its two buttons choose between
				// the camera and the album.
				SelectPopupWindow window = new SelectPopupWindow(FactActivity.this, v);
				window.setOnCameraButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						takePicture();
					}
				});
				window.setOnPhotoButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FactActivity.this, ImageGridActivity.class);
						// Only the request code matters here; ImageGridActivity returns no data,
						// and drr already holds its picks when this page resumes.
						startActivityForResult(intent, SELECT_PICTURE);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			}
		});

		findViewById(R.id.fact_send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The album and the camera both change drr while this page is covered.
		adapter.notifyDataSetChanged();
	}

	private void takePicture() {
		// mkdirs makes sure the public Pictures folder exists before the camera is asked to write
		// into it; if the folder is already there, it does nothing.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// With EXTRA_OUTPUT set, the camera result carries no path back, so the target path has to
		// be kept here for onActivityResult.
		cameraPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled shot leaves drr unchanged; cameraPath still points at a file the camera
			// was asked to write.
			if (resultCode == RESULT_OK && cameraPath != null) {
				// With a limit of N, a shot is added while drr holds N-1 or fewer, which brings it
				// to at most N; at N it is refused and the tip is shown.
				if (BitmapContainer.drr.size() < AppConfig.MAXUPLOADIMAGE) {
					BitmapContainer.drr.add(cameraPath);
				} else {
					showTip("最多选择" + AppConfig.MAXUPLOADIMAGE + "张图片");
				}
			}
			break;
		case SELECT_PICTURE:
			// ImageGridActivity has already added its pictures to drr.
			break;
		}
		// Runs for every request code, so album picks show up here as well as in onResume.
		adapter.notifyDataSetChanged();
	}

	private void send() {
		String content = contentEdit.getText().toString();
		// Whitespace-only text counts as empty, so pictures alone are never sent; the text that is
		// sent is not trimmed.
		if ("".equals(content.trim())) {
			showTip("请输入爆料内容");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("account", AppConfig.getCurrentLoginAccount(this));
		params.addBodyParameter("content", content);
		// Each picture is its own part, named by its index in drr: two pictures give file0 and
		// file1. With none, only account and content are sent.
		for (int i = 0; i < BitmapContainer.drr.size(); i++) {
			params.addBodyParameter("file" + i, new File(BitmapContainer.drr.get(i)));
		}

		xUtilsHttp.send(HttpRequest.HttpMethod.POST, AppConfig.FACTURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress("", "发送中......");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i(AppConfig.TAG, "fact-> " + responseInfo.result);
						closeProgress();
						// Only success resets the text, the pictures and the grid; after a failure
						// both are kept, so the user can send again.
						contentEdit.setText("");
						BitmapContainer.drr.clear();
						adapter.notifyDataSetChanged();
						showTip("爆料成功");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgress();
						showTip("爆料失败");
					}
				});
	}

	/**
	 * Thumbnails of the chosen pictures, read straight from BitmapContainer.drr.
	 */
	private class PictureAdapter extends BaseAdapter {

		private BitmapCache cache = new BitmapCache();

		/**
		 * As in ImageGridAdapter, the bitmap is applied only while the view still shows its path.
		 */
		private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				if (imageView != null && bitmap != null) {
					// params[0] is the path given to displayBmp in getView, compared against the
					// path last set as the view's tag.
					String path = (String) params[0];
					if (path != null && path.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};

		@Override
		public int getCount() {
			return BitmapContainer.drr.size();
		}

		@Override
		public Object getItem(int position) {
			return BitmapContainer.drr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view arrives here with an older path as its tag; setting the tag below
			// makes late loads for that older path get dropped.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(FactActivity.this);
				// 64 dp in pixels: at density 2.0 this gives 128 px. The height is fixed and the
				// width fills the grid column.
				int size = (int) (64 * getResources().getDisplayMetrics().density);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = BitmapContainer.drr.get(position);
			// The tag is set before displayBmp so the callback finds the current path whenever it
			// fires.
			iv.setTag(path);
			cache.displayBmp(iv, null, path, callback);
			return iv;
		}
	}

}
