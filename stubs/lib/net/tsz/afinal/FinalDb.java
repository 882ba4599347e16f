package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for afinal's FinalDb (net.tsz.afinal) over Android's SQLite.
 * One database file per app (afinal.db). One table per class, named after the class
 * (dots as "_"), created if missing from its declared non-static fields; "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT. Values go in through ContentValues; rows are read
 * back into new instances (no-arg constructor) by reflection.
 */
public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private static FinalDb instance;
    private final SQLiteDatabase db;
    private final String path;

    private FinalDb(SQLiteDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public static synchronized FinalDb create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        if (instance == null || !instance.path.equals(path) || !instance.db.isOpen()) {
            instance = new FinalDb(context.getApplicationContext()
                    .openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null), path);
        }
        return instance;
    }

    public void save(Object entity) {
        String table = checkTable(entity.getClass());
        db.insert(table, null, toValues(entity));
    }

    /** Updates the row whose id is the entity's id. */
    public void update(Object entity) {
        String table = checkTable(entity.getClass());
        try {
            // Only a field named id serves as the key here; afinal also accepts a field marked @Id
            // or one named _id.
            Field id = entity.getClass().getDeclaredField("id");
            id.setAccessible(true);
            db.update(table, toValues(entity), "id = ?", new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(checkTable(clazz), null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + checkTable(clazz));
    }

    /** where is used as given, e.g. " loginFlag = \"1\"". */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, "SELECT * FROM " + checkTable(clazz) + " WHERE " + where);
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        List<T> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                for (Field f : columns(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i))
                        continue;
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(item, c.getShort(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(item, c.getDouble(i));
                    else f.set(item, c.getString(i));
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** All fields but id, for insert and update. */
    private ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                if ("id".equals(f.getName()))
                    continue;
                Object v = f.get(entity);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number && !(v instanceof Float || v instanceof Double))
                    values.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Creates the class's table if missing and returns its name. */
    private String checkTable(Class<?> clazz) {
        // The name always comes from the class here; this stub does not read afinal's @Table
        // annotation, which can set another table name.
        String table = clazz.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            if ("id".equals(f.getName()))
                continue;
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        return table;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class)
            return "REAL";
        if (t.isPrimitive() && t != char.class || Number.class.isAssignableFrom(t) || t == Boolean.class)
            return "INTEGER";
        return "TEXT";
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            // Every non-static, non-synthetic field becomes a column here, because afinal's
            // @Transient annotation, which keeps a field out of the table, is ignored.
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
                continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }
}
