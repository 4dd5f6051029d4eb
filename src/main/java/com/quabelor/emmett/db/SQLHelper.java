package com.quabelor.emmett.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the favorite table (FavUrlDao) and the channel table (ChannelDao). The
 * constructor only keeps the context; the database is opened by getWritableDatabase or
 * getReadableDatabase.
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "quabelor.db";
	public static final int VERSION = 1;

	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_CHANNEL = "channel";

	/** Columns of the channel table. ID is the channel's index into AppConfig.channelKeys. */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, newsId TEXT, favUrl TEXT,"
				+ " favCat TEXT, name TEXT, extFeild TEXT, videokey TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, "
				+ NAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
