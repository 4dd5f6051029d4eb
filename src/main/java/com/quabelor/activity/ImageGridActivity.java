/*
 * Shows every image in the external MediaStore as one flat grid for FactActivity. getImageBuckets
 * groups the query rows by bucket name, and onCreate joins the buckets' lists back into one list.
 * ImageGridAdapter keeps the selection, reports its size through TextCallback to label the finish
 * button, and posts message 0 to mHandler when a pick would pass the limit. Only the finish button
 * copies the selection into the shared drr and sets RESULT_OK.
 */
package com.quabelor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.quabelor.R;
import com.quabelor.adapter.ImageGridAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.image.BitmapContainer;
import com.quabelor.emmett.image.ImageBucket;
import com.quabelor.emmett.image.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures (MediaStore) for FactActivity to choose from. The chosen paths are added
 * to BitmapContainer.drr when the finish button is pressed; Back leaves drr as it was.
 */
public class ImageGridActivity extends BaseTitleActivity {

	private ImageGridAdapter adapter;
	private Button finishButton;

	/**
	 * ImageGridAdapter sends message 0 when a pick would pass MAXUPLOADIMAGE.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTip("最多选择" + AppConfig.MAXUPLOADIMAGE + "张图片");
				break;
			}
		}
	};

	@Override
	protected void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected String getTitleText() {
		return "相册";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);

		List<ImageItem> dataList = new ArrayList<ImageItem>();
		// The grid keeps the buckets in first-seen order, and each bucket keeps its images in
		// cursor order.
		for (ImageBucket bucket : getImageBuckets()) {
			dataList.addAll(bucket.imageList);
		}

		GridView gridView = (GridView) findViewById(R.id.image_grid);
		adapter = new ImageGridAdapter(this, dataList, mHandler);
		gridView.setAdapter(adapter);

		finishButton = (Button) findViewById(R.id.image_grid_finish);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// Three pictures picked gives the label 完成(3).
				finishButton.setText("完成(" + count + ")");
			}
		});
		finishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appends to drr rather than replacing it, so camera shots and earlier picks stay
				// alongside the new ones.
				BitmapContainer.drr.addAll(adapter.getMapValues());
				setResult(RESULT_OK);
				goBack();
			}
		});
	}

	/**
	 * 相册: the pictures of the external media store, grouped by their bucket (folder) name.
	 */
	private List<ImageBucket> getImageBuckets() {
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// No selection, arguments or sort order, so every external image is returned in the
		// provider's default order.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// If the query returns no cursor, the method returns an empty list and the grid stays
		// empty.
		if (cursor != null) {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String bucketName = cursor.getString(bucketColumn);
				// The LinkedHashMap keeps each bucket at the place where its name first appeared;
				// every later row with that name joins the same bucket.
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(idColumn);
				item.imagePath = cursor.getString(dataColumn);
				bucket.imageList.add(item);
				// count keeps pace with the size of imageList.
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

}
