/*
 * Stand-in for xUtils 2.x's DbUtils (com.lidroid.xutils, not served by any registry), with the calls
 * the app makes, on Android's SQLite (openOrCreateDatabase under the Context). An entity's table is
 * named by @Table(name), else by its class name with '.' replaced by '_'. An int or long field named
 * id is INTEGER PRIMARY KEY AUTOINCREMENT; every other non-static, non-transient field of type
 * String, int, long, boolean (0/1), float, double or Date (epoch ms) is a column named as the field.
 * Tables are created on first use; values are always bound as parameters.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	public interface DbUpgradeListener {
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}

	/** One entity class's table: its name, the id field (or null) and the other columns. */
	private static class TableInfo {
		String name;
		Field id;
		final List<Field> columns = new ArrayList<Field>();
	}

	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final DaoConfig daoConfig;
	private final SQLiteDatabase database;
	private final HashSet<String> createdTables = new HashSet<String>();

	private DbUtils(DaoConfig config) {
		daoConfig = config;
		database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		if (oldVersion != config.dbVersion) {
			// With no listener, a version change only stores the new number and keeps every table.
			// xUtils instead drops all tables when no upgrade listener is set.
			if (oldVersion != 0 && config.dbUpgradeListener != null)
				config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
			database.setVersion(config.dbVersion);
		}
	}

	/** One instance per database name. */
	public static synchronized DbUtils create(DaoConfig daoConfig) {
		DbUtils dao = daoMap.get(daoConfig.dbName);
		if (dao == null) {
			dao = new DbUtils(daoConfig);
			daoMap.put(daoConfig.dbName, dao);
		}
		return dao;
	}

	public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
		TableInfo t = tableInfo(entityType);
		if (createdTables.contains(t.name))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
		if (t.id != null)
			sql.append(q(t.id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : t.columns) {
			if (f != t.columns.get(0) || t.id != null)
				sql.append(", ");
			sql.append(q(f.getName())).append(' ').append(sqlType(f.getType()));
		}
		execute(sql.append(')').toString(), new ArrayList<Object>(), false);
		createdTables.add(t.name);
	}

	/** Inserts the entity and sets the generated id back on it. */
	public synchronized void save(Object entity) throws DbException {
		// Every insert here writes the generated id back, save() included. In xUtils, plain save
		// leaves the id unset and saveBindingId does this.
		insert(entity, false);
	}

	/** Replaces the row with the entity's id, or inserts it when the id is 0. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		Object id = t.id == null ? null : get(t.id, entity);
		insert(entity, id != null && ((Number) id).longValue() != 0);
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, "");
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<?> list = query(selector.getEntityType(), selector.getWhereBuilder(), " LIMIT 1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** Deletes the row with the entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		if (t.id == null)
			throw new DbException("no id in " + entity.getClass().getName());
		List<Object> args = new ArrayList<Object>();
		args.add(get(t.id, entity));
		execute("DELETE FROM " + q(t.name) + " WHERE " + q(t.id.getName()) + " = ?", args, false);
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		List<Object> args = new ArrayList<Object>();
		execute("DELETE FROM " + q(table(entityType).name) + where(whereBuilder, args), args, false);
	}

	/** Writes the named columns (all when none are named) of the entity into the matching rows. */
	public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
			throws DbException {
		TableInfo t = table(entity.getClass());
		List<Field> fields = t.columns;
		if (updateColumnNames != null && updateColumnNames.length > 0) {
			fields = new ArrayList<Field>();
			for (String name : updateColumnNames)
				fields.add(column(t, name));
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(q(t.name)).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Field f : fields) {
			sql.append(args.isEmpty() ? "" : ", ").append(q(f.getName())).append(" = ?");
			args.add(get(f, entity));
		}
		execute(sql.append(where(whereBuilder, args)).toString(), args, false);
	}

	/** Runs the SQL as given. */
	public synchronized void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void close() {
		synchronized (DbUtils.class) {
			daoMap.remove(daoConfig.dbName);
		}
		database.close();
	}

	private void insert(Object entity, boolean withId) throws DbException {
		TableInfo t = table(entity.getClass());
		List<Field> fields = new ArrayList<Field>(t.columns);
		if (withId)
			fields.add(0, t.id);
		StringBuilder sql = new StringBuilder(withId ? "INSERT OR REPLACE INTO " : "INSERT INTO ").append(q(t.name));
		List<Object> args = new ArrayList<Object>();
		if (fields.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (Field f : fields) {
				sql.append(args.isEmpty() ? "" : ", ").append(q(f.getName()));
				marks.append(args.isEmpty() ? "?" : ", ?");
				args.add(get(f, entity));
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		long rowId = execute(sql.toString(), args, true);
		if (t.id != null && rowId != -1) {
			try {
				if (t.id.getType() == int.class || t.id.getType() == Integer.class)
					t.id.set(entity, (int) rowId);
				else
					t.id.set(entity, rowId);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder whereBuilder, String limit) throws DbException {
		TableInfo t = table(entityType);
		List<Object> args = new ArrayList<Object>();
		String sql = "SELECT * FROM " + q(t.name) + where(whereBuilder, args) + limit;
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < selectionArgs.length; i++)
			selectionArgs[i] = String.valueOf(args.get(i));
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				if (t.id != null)
					set(cursor, t.id, entity);
				for (Field f : t.columns)
					set(cursor, f, entity);
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	private long execute(String sql, List<Object> args, boolean insert) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql);
			for (int i = 0; i < args.size(); i++)
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (statement != null)
				statement.close();
		}
	}

	/** " WHERE ..." with its values added to args, or "" for no clause. */
	private static String where(WhereBuilder whereBuilder, List<Object> args) {
		if (whereBuilder == null)
			return "";
		for (Object value : whereBuilder.getValues())
			args.add(toDb(value));
		return " WHERE " + whereBuilder;
	}

	private TableInfo table(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		return tableInfo(entityType);
	}

	private static TableInfo tableInfo(Class<?> entityType) {
		synchronized (tableInfos) {
			TableInfo t = tableInfos.get(entityType);
			return t != null ? t : newTableInfo(entityType);
		}
	}

	private static TableInfo newTableInfo(Class<?> entityType) {
		TableInfo t = new TableInfo();
		Table table = entityType.getAnnotation(Table.class);
		t.name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Fields of other types, such as byte[], short or char, are skipped without error
				// here, while xUtils maps more types through its column converters.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null)
					continue;
				f.setAccessible(true);
				Class<?> type = f.getType();
				if (t.id == null && f.getName().equals("id")
						&& (type == int.class || type == Integer.class || type == long.class || type == Long.class))
					t.id = f;
				else
					t.columns.add(f);
			}
		}
		tableInfos.put(entityType, t);
		return t;
	}

	private static Field column(TableInfo t, String name) throws DbException {
		for (Field f : t.columns)
			if (f.getName().equals(name))
				return f;
		throw new DbException("no column " + name + " in " + t.name);
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class)
			return "TEXT";
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || type == Date.class)
			return "INTEGER";
		if (type == float.class || type == Float.class || type == double.class || type == Double.class)
			return "REAL";
		return null;
	}

	private static Object toDb(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		if (value instanceof Date)
			return ((Date) value).getTime();
		return value;
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return toDb(f.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void set(Cursor cursor, Field f, Object entity) throws IllegalAccessException {
		int i = cursor.getColumnIndex(f.getName());
		if (i < 0 || cursor.isNull(i))
			return;
		Class<?> type = f.getType();
		Object value;
		if (type == String.class)
			value = cursor.getString(i);
		else if (type == int.class || type == Integer.class)
			value = cursor.getInt(i);
		else if (type == long.class || type == Long.class)
			value = cursor.getLong(i);
		else if (type == boolean.class || type == Boolean.class)
			value = cursor.getInt(i) != 0;
		else if (type == float.class || type == Float.class)
			value = cursor.getFloat(i);
		else if (type == double.class || type == Double.class)
			value = cursor.getDouble(i);
		else
			value = new Date(cursor.getLong(i));
		f.set(entity, value);
	}

	private static String q(String name) {
		return '"' + name + '"';
	}
}
