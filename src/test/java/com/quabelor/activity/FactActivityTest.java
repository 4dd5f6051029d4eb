/*
 * Robolectric tests of the tip-off page: a logged-in account opens it from the right menu, picks
 * pictures in the album page and takes one with the camera, then sends text and pictures to the
 * news server, whose stored list and files the test reads back. Media is registered under the
 * media authority, so album queries and camera files go through it. BitmapContainer.drr, the
 * static list of chosen pictures, is emptied before each test and checked against the picture
 * limit.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.image.BitmapContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tip-off with pictures from the album and the camera. */
@RunWith(RobolectricTestRunner.class)
public class FactActivityTest {

	/**
	 * The device's pictures, as the media provider lists them; it also answers scan_file, through which
	 * Android turns the camera's file:// output into a content URI, and serves that file for the URI.
	 */
	public static class Media extends ContentProvider {
		/**
		 * The file named by the most recent call; openFile serves it, so call must come first.
		 */
		private File scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query returns the same three album pictures whatever URI, projection or
			// selection is asked for.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
			for (int i = 1; i <= 3; i++) {
				c.addRow(new Object[] { i, image("album" + i + ".png"), "Camera" });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method is answered the same way: its argument is taken as a file path, and a
			// fixed content URI comes back in EXTRA_STREAM.
			scanned = new File(arg);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));
			return b;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The requested URI is ignored; only the mode string is turned into open flags.
			return ParcelFileDescriptor.open(scanned, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private String account;

	@Before
	public void setUp() {
		TestSupport.setUp();
		// The chosen-picture list is static and outlives each test, so it is emptied first.
		BitmapContainer.drr.clear();
		// Registers Media under the media authority, where MediaStore URIs resolve.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void textAndThreePicturesAreSentAndTheFormIsCleared() throws Exception {
		FactActivity fact = openFact();
		fact.findViewById(R.id.fact_send).performClick();
		assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());

		ImageGridActivity album = openAlbum(fact);
		// Two album pictures, positions 0 and 2, then the camera's picture makes three.
		pick(album, 0);
		pick(album, 2);
		closeAlbum(fact, album);
		byte[] picture = camera(fact);

		EditText text = (EditText) fact.findViewById(R.id.fact_content);
		text.setText("地铁站口积水 " + account);
		fact.findViewById(R.id.fact_send).performClick();
		TestSupport.waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
		// The fresh account lets the list hold only this test's tip-off.
		JSONArray list = new JSONArray(get(AppConfig.DOMAIN + "/api/fact/list?account=" + account));
		// Only the tip-off with text reached the server, with its three pictures.
		assertEquals(1, list.length());
		assertEquals("地铁站口积水 " + account, list.getJSONObject(0).getString("content"));
		assertEquals(3, list.getJSONObject(0).getInt("pictures"));
		// The third one is the camera's picture, with its bytes.
		File[] stored = new File(System.getProperty("java.io.tmpdir"), "newsserver-facts/" + account)
				.listFiles((dir, name) -> name.endsWith("_3.img"));
		assertArrayEquals(picture, Files.readAllBytes(stored[0].toPath()));
		// A successful send empties the text field and the chosen-picture list.
		assertEquals("", text.getText().toString());
		assertTrue(BitmapContainer.drr.isEmpty());
	}

	@Test
	public void theTenthPictureIsRefused() {
		// Preloads one picture short of the limit, so the first album pick fills it and the second
		// is refused.
		for (int i = 0; i < AppConfig.MAXUPLOADIMAGE - 1; i++) {
			BitmapContainer.drr.add(image("chosen" + i + ".png"));
		}
		FactActivity fact = openFact();
		ImageGridActivity album = openAlbum(fact);
		pick(album, 0);
		pick(album, 1);
		TestSupport.waitFor(() -> "最多选择9张图片".equals(ShadowToast.getTextOfLatestToast()));
		// Unselected at the limit, the count on 完成(n) goes down.
		pick(album, 0);
		// The button counts only pictures picked in this album session, so dropping the one
		// accepted pick brings it to 0.
		assertEquals("完成(0)", ((Button) album.findViewById(R.id.image_grid_finish)).getText().toString());
		// Picking position 0 again refills the last slot, so the list is at the limit when the
		// album closes.
		pick(album, 0);
		closeAlbum(fact, album);
		assertEquals(AppConfig.MAXUPLOADIMAGE, BitmapContainer.drr.size());

		ShadowToast.reset();
		camera(fact);
		// At the limit the camera is refused with the same toast and adds nothing.
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.MAXUPLOADIMAGE, BitmapContainer.drr.size());
	}

	/** Logged in with a fresh account, 爆料 in MainActivity's right menu. */
	private FactActivity openFact() {
		// A nanoTime account keeps each run's tip-offs apart on the server.
		account = "fact" + System.nanoTime();
		// Stores the member info directly instead of logging in through the pages.
		AppConfig.setMemberInfo(RuntimeEnvironment.getApplication(),
				"{\"account\":\"" + account + "\",\"userName\":\"" + account + "\",\"userPicture\":\"\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.menu_frame2).findViewById(R.id.feature_grid_view);
		// Right-menu grid position 4 opens the tip-off page.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		return TestSupport.startNext(main);
	}

	private static PopupWindow addPicture(Activity fact) {
		fact.findViewById(R.id.fact_add_picture).performClick();
		// The picture choice is a popup window holding the album and camera buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private ImageGridActivity openAlbum(Activity fact) {
		addPicture(fact).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		return TestSupport.startNext(fact);
	}

	private static void pick(ImageGridActivity album, int position) {
		GridView grid = (GridView) album.findViewById(R.id.image_grid);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.image).performClick();
	}

	private static void closeAlbum(Activity fact, Activity album) {
		Intent sent = album.getIntent();
		album.findViewById(R.id.image_grid_finish).performClick();
		assertTrue(album.isFinishing());
		// The album's result is handed to the tip-off page by hand, paired with the intent that
		// opened the album, as the system does for a page started for a result.
		shadowOf(fact).receiveResult(sent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/** The camera writes its picture to the output URI through the content resolver and returns RESULT_OK; the picture's bytes. */
	private static byte[] camera(Activity fact) {
		addPicture(fact).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = TestSupport.waitForStarted(fact);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(new int[] { Color.RED }, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		// Writes as a camera app would, through the content resolver to EXTRA_OUTPUT.
		try (OutputStream to = fact.getContentResolver().openOutputStream(out)) {
			to.write(picture.toByteArray());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// No result intent, since the picture is already at the output URI.
		shadowOf(fact).receiveResult(capture, Activity.RESULT_OK, null);
		return picture.toByteArray();
	}

	private static String image(String name) {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// Album files are written once and reused by later queries.
		if (!f.exists()) {
			write(f);
		}
		return f.getPath();
	}

	private static void write(File f) {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body a single token.
			return s.useDelimiter("\\A").next();
		}
	}
}
