/*
 * Shared read and write for one table: each subclass supplies the table name, its column list with
 * _id first, and the mapping between an entity and a row of strings in that column order. Queries
 * read every column as text, turning SQL NULL into "", and pass each row to fromRow. save turns
 * the entity into a row with toRow and writes every column except _id. Each method closes the
 * helper in finally, so no handle stays open between calls.
 */
package info.androidx.onesyologf.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * テーブル共通の読み書き。行は列順の文字列の配列（先頭が _id）で受け渡す。
 * データベースは呼び出しごとに開いて閉じる（バックアップや復元でファイルを差し替えられるように）。
 */
public abstract class BaseDao<T extends Entity> {

	protected final DatabaseOpenHelper mHelper;
	private final String mTable;
	/**
	 * Index 0 must be _id, and toRow and fromRow index their arrays in this same order.
	 */
	private final String[] mColumns;

	protected BaseDao(Context context, String table, String[] columns) {
		mHelper = new DatabaseOpenHelper(context);
		mTable = table;
		mColumns = columns;
	}

	/** 列順の値（先頭が rowid） */
	protected abstract String[] toRow(T entity);

	/** 列順の値から */
	protected abstract T fromRow(String[] row);

	/** 未保存の空の行 */
	protected abstract T newEntity();

	public List<T> list() {
		return list(null, null, null);
	}

	public List<T> list(String where, String[] args) {
		return list(where, args, null);
	}

	public List<T> list(String where, String[] args, String orderBy) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(mTable, mColumns, where, args, null, null, orderBy);
			while (cursor.moveToNext()) {
				String[] row = new String[mColumns.length];
				for (int i = 0; i < row.length; i++) {
					// NULL becomes "", so fromRow never sees null, and Entity.toRowid turns an
					// empty _id into null.
					row[i] = cursor.isNull(i) ? "" : cursor.getString(i);
				}
				list.add(fromRow(row));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mHelper.close();
		}
		return list;
	}

	/** rowid で読む。無ければ null */
	public T load(Long rowid) {
		List<T> list = list("_id = ?", new String[] { String.valueOf(rowid) });
		return list.size() > 0 ? list.get(0) : null;
	}

	/** 条件で最初の行を読む。無ければ rowid が null の空の行 */
	public T load(String where, String[] args) {
		List<T> list = list(where, args);
		// Never returns null, so callers test getRowid() == null to tell that no row matched.
		return list.size() > 0 ? list.get(0) : newEntity();
	}

	/**
	 * rowid が null なら追加、あればその rowid の行を書き換える（その行が無ければその rowid で追加）。
	 * rowid を設定して返す。
	 */
	public T save(T entity) {
		String[] row = toRow(entity);
		ContentValues values = new ContentValues();
		// Starts at 1 so _id is never written from the row; the rowid is handled below.
		for (int i = 1; i < mColumns.length; i++) {
			values.put(mColumns[i], row[i]);
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// A null rowid inserts and stores the new id. Otherwise an update that changes no row
			// inserts with the given _id, so a row read back as _id 7 is written again as 7.
			// insertOrThrow raises SQLException on failure.
			if (entity.getRowid() == null) {
				entity.setRowid(db.insertOrThrow(mTable, null, values));
			} else if (db.update(mTable, values, "_id = ?",
					new String[] { String.valueOf(entity.getRowid()) }) == 0) {
				values.put("_id", entity.getRowid());
				db.insertOrThrow(mTable, null, values);
			}
		} finally {
			mHelper.close();
		}
		return entity;
	}

	public void delete(T entity) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			db.delete(mTable, "_id = ?", new String[] { String.valueOf(entity.getRowid()) });
		} finally {
			mHelper.close();
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			db.delete(mTable, null, null);
		} finally {
			mHelper.close();
		}
	}

	/** 最大の rowid（行が無ければ 0） */
	public long getMaxId() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT MAX(_id) FROM " + mTable, null);
			// The MAX aggregate returns a single row, whose one column is read as a long.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mHelper.close();
		}
	}
}
