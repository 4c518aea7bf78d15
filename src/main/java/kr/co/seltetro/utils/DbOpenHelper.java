/*
 * Caches downloaded images in a SQLite table keyed by file name, through one helper shared by the
 * whole process. GetInstance builds the helper once. open must run before any other call, because
 * it sets the database handle that every query method uses. UpdateData reports whether the name
 * already had a row, so a caller can call InsertData when it returns false.
 */
package kr.co.seltetro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The images the game downloaded, one row per file name: the bytes, their size, the image type
 * and the time the game gave with them.
 */
public class DbOpenHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "urlimage.db";
	private static final String TABLE = "image";
	private static final String WHERE_NAME = "name=?";
	private static final String[] COLUMNS = { "image", "imgsize", "imgtype", "time" };

	/**
	 * The single shared helper, created lazily by GetInstance; GetInstance is synchronized, so two
	 * threads cannot both create it.
	 */
	private static DbOpenHelper mInstance = null;
	/**
	 * Null until open() runs; SelectData, UpdateData, InsertData and DeleteData all use it
	 * directly.
	 */
	private SQLiteDatabase mDb = null;

	public static class Content
	{
		public byte[] image;
		public int imgsize;
		public int imgtype;
		public long time;
	}

	private DbOpenHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DbOpenHelper GetInstance(Context context)
	{
		// Only the first caller's context counts, and the helper keeps that context's application
		// context rather than the context itself; contexts passed later are ignored.
		if (mInstance == null)
			mInstance = new DbOpenHelper(context.getApplicationContext());
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// name is the primary key, so an insert with a name that already has a row is rejected by
		// the database rather than adding a second row.
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, image BLOB, imgsize INTEGER, imgtype INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void open()
	{
		mDb = getWritableDatabase();
	}

	/** The row of the name, or null when there is none. */
	public Content SelectData(String name)
	{
		Cursor cursor = mDb.query(TABLE, COLUMNS, WHERE_NAME, new String[] { name }, null, null, null);
		try {
			// With no matching row the method returns null, and the finally block still closes the
			// cursor.
			if (!cursor.moveToFirst())
				return null;
			Content content = new Content();
			// The column indexes follow the order of COLUMNS: image 0, imgsize 1, imgtype 2, time
			// 3.
			content.image = cursor.getBlob(0);
			content.imgsize = cursor.getInt(1);
			content.imgtype = cursor.getInt(2);
			content.time = cursor.getLong(3);
			return content;
		} finally {
			cursor.close();
		}
	}

	private static ContentValues values(byte[] image, int imgsize, int imgtype, long time)
	{
		ContentValues values = new ContentValues();
		values.put("image", image);
		values.put("imgsize", imgsize);
		values.put("imgtype", imgtype);
		values.put("time", time);
		return values;
	}

	/** True when the name had a row, which now holds the new image. */
	public boolean UpdateData(String name, byte[] image, int imgsize, int imgtype, long time)
	{
		// update returns the number of rows it changed; since name is the key, that number is 0 or
		// 1.
		return mDb.update(TABLE, values(image, imgsize, imgtype, time), WHERE_NAME, new String[] { name }) > 0;
	}

	public void InsertData(String name, byte[] image, int imgsize, int imgtype, long time)
	{
		ContentValues values = values(image, imgsize, imgtype, time);
		// Only the insert adds name, because values() leaves it out, so an update never rewrites
		// the key.
		values.put("name", name);
		mDb.insert(TABLE, null, values);
	}

	public void DeleteData(String name)
	{
		mDb.delete(TABLE, WHERE_NAME, new String[] { name });
	}
}
