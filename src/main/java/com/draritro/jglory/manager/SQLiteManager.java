/*
 * Keeps the game's saved progress in a single SQLite database, opened through one shared instance.
 * On first construction it copies a prebuilt database from the app assets into the app's database
 * path if no file is there yet, then keeps one writable handle that every query and update uses.
 * Arcade rows are keyed by level. Finishing a level can raise that level's best score and stars,
 * and it inserts a fresh row for the next level, up to level 100. Mineral and timer values are
 * read from the first row of their tables, and updates write to every row. Reads catch their
 * errors and fall back to 0 or to the list built so far.
 */
package com.draritro.jglory.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draritro.jglory.element.Level.LevelInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.andengine.util.math.MathUtils;

public class SQLiteManager extends SQLiteOpenHelper {
	private static final String TAG = SQLiteManager.class.getSimpleName();
	// 数据库名称
	public static final String DB_NAME = "b.p";
	/**
	 * onCreate and onUpgrade do nothing, so every table comes from the copied asset file.
	 */
	public static final int DB_VERSION_CODE = 1;

	/**
	 * Column names of the arcade table, which has one row per level that has been reached;
	 * unlockNewLevel adds new rows.
	 */
	public static class TableArcade {
		public static final String TABLE_NAME = "levelinfo";
		public static final String ID = "id";
		public static final String LEVEL = "level";
		public static final String LOCK = "lock";
		public static final String SCORE = "score";
		public static final String STAR = "star";
		public static final String BEST_SCORE = "bestscore";
	}

	/**
	 * Only the first row is read, and updates have no where clause, so every row is overwritten.
	 */
	public static class TableMineral {
		public static final String TABLE_NAME = "mineralinfo";
		public static final String BEST_SCORE = "best_score";
		public static final String BEST_DEEP = "best_deep";
	}

	/**
	 * Read and written the same way as TableMineral: first row on read, every row on update.
	 */
	public static class TableTimer {
		public static final String TABLE_NAME = "timerinfo";
		public static final String BEST_SCORE = "best_score";
	}

	
	/**
	 * Needed only while the private constructor locates and copies the asset database.
	 */
	private Context context;
	/**
	 * Opened once in the private constructor and shared by all query and update methods; it is not
	 * closed here.
	 */
	private SQLiteDatabase mDB;
	private static SQLiteManager mDbHelper;

	/**
	 * This path sets neither context nor mDB, while the query and update methods read mDB, which
	 * only the private constructor opens.
	 */
	public SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}

	private SQLiteManager(Context context) {

		super(context, DB_NAME, null, DB_VERSION_CODE);
		this.context = context;
		
		// The copy must come before getWritableDatabase; otherwise the helper would create an
		// empty file with no tables and the copy step would then see the file and skip it.
		makeSureDbExist();
		
		mDB = getWritableDatabase();
	}

	/**
	 * The first call builds the instance from its context; later calls return that instance and
	 * ignore their argument.
	 */
	public static SQLiteManager getInstance(Context context) {
		
		if (mDbHelper == null)
			mDbHelper = new SQLiteManager(context);
		return mDbHelper;

	}

	/**
	 * If an IOException occurs, for example the asset is missing, the exception is only printed,
	 * and getWritableDatabase then opens a new empty database instead.
	 */
	private void makeSureDbExist() {
		try {
			File file = this.context.getDatabasePath(DB_NAME);
			// 不存在数据库就拷贝

			file.getParentFile().mkdirs();// 创建目录

			if (!file.exists()) {
				InputStream inputStream = this.context.getAssets().open(DB_NAME);
				FileOutputStream fileOutputStream = new FileOutputStream(
						file);

				byte[] buffer = new byte[4096];
				int size = 0;
				// read returns -1 at the end, and only size bytes are written each pass, so a
				// 10000-byte asset is copied as 4096, 4096 and 1808 bytes.
				while ((size = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, size);
				}
				fileOutputStream.flush();
				fileOutputStream.close();
				inputStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the arcade rows sorted by level with star, id, level and score filled in. The lock
	 * flag is set to false regardless of the LOCK column, and the best score is not read. If an
	 * error occurs partway, the rows read before it are still returned.
	 */
	public List<LevelInfo> queryLevelInfos() {
		final String sql = "select * from " + TableArcade.TABLE_NAME
				+ " order by " + TableArcade.LEVEL + ";";
		Cursor cursor = null;
		List<LevelInfo> levelInfos = new ArrayList<LevelInfo>();
		try {
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LevelInfo levelInfo = new LevelInfo();
					levelInfo.setStar(cursor.getInt(cursor
							.getColumnIndexOrThrow(TableArcade.STAR)));
					levelInfo.setId(cursor.getInt(cursor
							.getColumnIndexOrThrow(TableArcade.ID)));
					levelInfo.setLevel(cursor.getInt(cursor
							.getColumnIndexOrThrow(TableArcade.LEVEL)));
					levelInfo.setScore(cursor.getInt(cursor
							.getColumnIndexOrThrow(TableArcade.SCORE)));
					levelInfo.setLock(false);
					levelInfos.add(levelInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return levelInfos;
	}

	/**
	 * The level is spliced into the SQL as a number; the result is 0 when that level has no row
	 * yet or when the query fails.
	 */
	public int getArcadeModeBestScore(int level) {
		final String sql = "select * from " + TableArcade.TABLE_NAME
				+ " where " + TableArcade.LEVEL + " = " + level;
		Cursor cursor = null;
		int bestScore = 0;
		try {
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				bestScore = cursor.getInt(cursor
						.getColumnIndexOrThrow(TableArcade.BEST_SCORE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bestScore;
	}

	/**
	 * Example: level 3, current 1200, best 900, star 2 stores 1200 and 2 on level 3 and then
	 * inserts level 4. If current is not higher, the stars are left unchanged too, but the next
	 * level is still inserted.
	 */
	public void aracadeSuccess(int level, int currentScore, int bestScore, int star) {
		if (currentScore > bestScore) {
			updateArcadeModeBestScore(level, currentScore, star);
		}
		unlockNewLevel(level+1);
	}

	/**
	 * Overwrites bestscore and star on every row with that level; if there is no such row, nothing
	 * changes.
	 */
	public void updateArcadeModeBestScore(int level, int bestScore, int star) {
		ContentValues cv = new ContentValues();
		cv.put(TableArcade.BEST_SCORE, bestScore);
		cv.put(TableArcade.STAR, star);
		mDB.update(TableArcade.TABLE_NAME, cv, TableArcade.LEVEL + " = " + level,
				null);
	}

	/**
	 * Inserts a new row with all counters at 0 and no id supplied. Finishing level 100 asks for
	 * 101, which this guard ignores.
	 */
	private void unlockNewLevel(int level) {
		if(level <= 100) {
		ContentValues cv = new ContentValues();
		cv.put(TableArcade.LEVEL, level);
		cv.put(TableArcade.LOCK, 0);
		cv.put(TableArcade.SCORE, 0);
		cv.put(TableArcade.STAR, 0);
		cv.put(TableArcade.BEST_SCORE, 0);
		mDB.insert(TableArcade.TABLE_NAME, null, cv);
		}
	}

	/**
	 * Reads best_score from the first row; returns 0 when the table is empty or the query fails.
	 */
	public int getMineralModeBestScore() {
		final String sql = "select * from " + TableMineral.TABLE_NAME
				;
		Cursor cursor = null;
		int bestScore = 0;
		try {
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				bestScore = cursor.getInt(cursor
						.getColumnIndexOrThrow(TableMineral.BEST_SCORE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bestScore;
	}

	/**
	 * Same pattern as getMineralModeBestScore, but reads best_deep.
	 */
	public int getMineralModeBestDeep() {
		final String sql = "select * from " + TableMineral.TABLE_NAME
				;
		Cursor cursor = null;
		int bestDeep = 0;
		try {
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				bestDeep = cursor.getInt(cursor
						.getColumnIndexOrThrow(TableMineral.BEST_DEEP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bestDeep;
	}

	/**
	 * Writes the value without comparing it to the stored best, so any "is it higher" check has to
	 * happen before this call.
	 */
	public void updateMineralModeBestScore(int bestScore) {
		ContentValues cv = new ContentValues();
		cv.put(TableMineral.BEST_SCORE, bestScore);
		mDB.update(TableMineral.TABLE_NAME, cv, null, null);
	}

	/**
	 * Also writes without comparing, and overwrites best_deep on every mineral row.
	 */
	public void updateMineralModeBestDepth(int bestDepth) {
		ContentValues cv = new ContentValues();
		cv.put(TableMineral.BEST_DEEP, bestDepth);
		mDB.update(TableMineral.TABLE_NAME, cv
				, null, null);
	}

	/**
	 * Writes to every timer row with no comparison, the same as the mineral updates.
	 */
	public void updatTimerModeBestScore(int bestScore) {
		ContentValues cv = new ContentValues();
		cv.put(TableTimer.BEST_SCORE, bestScore);
		mDB.update(TableTimer.TABLE_NAME, cv
				, null, null);
	}

	/**
	 * Returns the first row's best_score, or 0 if the table is empty or the query fails.
	 */
	public int getTimerModeBestScore() {
		final String sql = "select * from " + TableTimer.TABLE_NAME
				;
		Cursor cursor = null;
		int bestScore = 0;
		try {
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				bestScore = cursor.getInt(cursor
						.getColumnIndexOrThrow(TableTimer.BEST_SCORE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bestScore;
	}

	/**
	 * Builds levels 1 to 100 in memory, all unlocked, with a random star count from
	 * MathUtils.random(0, 2); it does not touch the database.
	 */
	public List<LevelInfo> getTestLevelInfos() {
		List<LevelInfo> levelInfos = new ArrayList<LevelInfo>();
		for (int i = 0; i < 100; i++) {
			LevelInfo levelInfo = new LevelInfo();
			levelInfo.setLevel(i + 1);
			levelInfo.setLock(false);
			levelInfo.setStar(MathUtils.random(0, 2));
			levelInfos.add(levelInfo);
		}

		return levelInfos;
	}

	/**
	 * Returns null when the level has no row. Unlike queryLevelInfos, it reads LOCK, and any
	 * nonzero value means locked. Query errors are not caught here, while errors from close are
	 * swallowed.
	 */
	private LevelInfo querySingleLevelInfo(int levelIndex) {
		LevelInfo levelInfo = null;

		Cursor cursor = mDB.query(TableArcade.TABLE_NAME, null,
				TableArcade.LEVEL + " = '" + levelIndex + "'", null, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			levelInfo = new LevelInfo();
			levelInfo.setStar(cursor.getInt(cursor
					.getColumnIndexOrThrow(TableArcade.STAR)));
			levelInfo.setId(cursor.getInt(cursor
					.getColumnIndexOrThrow(TableArcade.ID)));
			levelInfo.setLevel(cursor.getInt(cursor
					.getColumnIndexOrThrow(TableArcade.LEVEL)));
			int lockFlag = cursor.getInt(cursor
					.getColumnIndexOrThrow(TableArcade.LOCK));
			levelInfo.setLock(lockFlag == 0 ? false : true);
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		return levelInfo;
	}

	/**
	 * A null argument is ignored. Only score and star are written, for the row matching the
	 * object's level; best score and lock stay as they are.
	 */
	private void updateLevelInfo(LevelInfo levelInfo) {
		if (levelInfo != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(TableArcade.SCORE, levelInfo.getScore());
			contentValues.put(TableArcade.STAR, levelInfo.getStar());
			mDB.update(TableArcade.TABLE_NAME, contentValues,
					TableArcade.LEVEL + " = '" + levelInfo.getLevel() + "'",
					null);
		}
	}
}
