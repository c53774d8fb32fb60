/*
 * Generic reflection DAO: a subclass binds M, and the entity class, table, columns and key are
 * read from annotations on each call. Writes turn every @Coloumn field into a string value; reads
 * build a new M per row and set the matching fields by type. Each instance opens its database
 * through VipTaskDB.
 */
package com.talledex.zjjk.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.db.VipTaskDB;
import com.talledex.zjjk.db.dao.annotation.Coloumn;
import com.talledex.zjjk.db.dao.annotation.ID;
import com.talledex.zjjk.db.dao.annotation.TableName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体类的注解存取数据：@TableName表名，@Coloumn列名，@ID主键
 */
public abstract class DaoSupport<M> implements DAO<M> {

	protected SQLiteDatabase database;

	public DaoSupport(Context context) {
		// Each DAO opens its own helper; one at a time, so two first opens (a screen and its
		// worker) cannot both see an empty file and both create vip_task.
		synchronized (VipTaskDB.class) {
			database = new VipTaskDB(context).getWritableDatabase();
		}
	}

	@SuppressWarnings("unchecked")
	private Class<M> getEntityClass() {
		// getClass() is the concrete DAO, which must extend DaoSupport<Entity> directly; otherwise
		// the superclass is not a ParameterizedType and the cast throws.
		return (Class<M>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private String getTableName() {
		// The entity must carry @TableName, or getAnnotation returns null and this throws
		// NullPointerException.
		return getEntityClass().getAnnotation(TableName.class).value();
	}

	private Field getIdField() {
		for (Field field : getEntityClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(ID.class)) {
				field.setAccessible(true);
				return field;
			}
		}
		return null;
	}

	private ContentValues toValues(M m) {
		ContentValues values = new ContentValues();
		try {
			// Only fields declared on the entity's own class are mapped; inherited fields are
			// skipped.
			for (Field field : m.getClass().getDeclaredFields()) {
				Coloumn col = field.getAnnotation(Coloumn.class);
				if (col == null)
					continue;
				field.setAccessible(true);
				Object value = field.get(m);
				// Every value is stored as its toString text, e.g. 3.5 becomes "3.5"; a null field
				// writes SQL NULL.
				values.put(col.value(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private M fromCursor(Cursor cursor) {
		M m = getInstance();
		try {
			for (Field field : m.getClass().getDeclaredFields()) {
				Coloumn col = field.getAnnotation(Coloumn.class);
				if (col == null)
					continue;
				int index = cursor.getColumnIndex(col.value());
				// Absent or NULL columns leave the field at its default, so a narrower projection
				// still maps.
				if (index < 0 || cursor.isNull(index))
					continue;
				field.setAccessible(true);
				Class<?> type = field.getType();
				// Only int, long, double and their wrappers are converted; any other field type
				// receives getString, so a boolean field throws IllegalArgumentException.
				if (type == int.class || type == Integer.class) {
					field.set(m, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(m, cursor.getLong(index));
				} else if (type == double.class || type == Double.class) {
					field.set(m, cursor.getDouble(index));
				} else {
					field.set(m, cursor.getString(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return m;
	}

	@Override
	public long insert(M m) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return database.insert(getTableName(), null, toValues(m));
	}

	@Override
	public int update(M m) {
		Field idField = getIdField();
		try {
			// Rewrites every @Coloumn column, the key included, in rows matching the key; returns
			// the count changed, 0 when no row has that key.
			return database.update(getTableName(), toValues(m), idField.getAnnotation(Coloumn.class).value() + "=?",
					new String[] { String.valueOf(idField.get(m)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int delete(Serializable id) {
		// id is compared as its string form, e.g. 42 becomes "42".
		return database.delete(getTableName(), getIdField().getAnnotation(Coloumn.class).value() + "=?",
				new String[] { String.valueOf(id) });
	}

	@Override
	public List<M> findAll() {
		return findAll(null, null, null, null, null, null);
	}

	public List<M> findAll(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		List<M> list = new ArrayList<M>();
		Cursor cursor = database.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			// Closing in finally releases the cursor even if mapping a row throws.
			cursor.close();
		}
		return list;
	}

	@Override
	public List<M> findByCondition(String condition) {
		// condition is a raw WHERE clause with no bound arguments, so any values must already be
		// written into it, text quoted.
		return findAll(null, condition, null, null, null, null);
	}

	@Override
	public M getInstance() {
		try {
			// Needs an accessible no-argument constructor on the entity; any failure is rethrown
			// as RuntimeException.
			return getEntityClass().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
