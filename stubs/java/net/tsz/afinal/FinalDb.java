// Stand-in for the afinal library's FinalDb: stores plain beans in SQLite, one table per class.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Inserts the bean. An int or long key that is 0 is left to SQLite, and the new key is set on the bean. */
    public void save(Object entity) {
        Class<?> cls = entity.getClass();
        String table = table(cls);
        Field key = key(cls);
        boolean autoKey = false;
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        try {
            for (Field f : columns(cls)) {
                Object v = f.get(entity);
                if (f.equals(key) && isInteger(f.getType()) && (v == null || ((Number) v).longValue() == 0)) {
                    autoKey = true;
                    continue;
                }
                names.append(values.isEmpty() ? "" : ", ").append(quote(f.getName()));
                marks.append(values.isEmpty() ? "?" : ", ?");
                values.add(v);
            }
            SQLiteStatement insert = db.compileStatement(
                    "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")");
            try {
                for (int i = 0; i < values.size(); i++) {
                    bind(insert, i + 1, values.get(i));
                }
                long rowId = insert.executeInsert();
                if (autoKey) {
                    if (key.getType() == int.class || key.getType() == Integer.class) {
                        key.set(entity, (int) rowId);
                    } else {
                        key.set(entity, rowId);
                    }
                }
            } finally {
                insert.close();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> List<T> findAll(Class<T> cls) {
        return query(cls, "SELECT * FROM " + table(cls));
    }

    /** where is an SQL condition written by the caller, e.g. "id=12". */
    public <T> List<T> findAllByWhere(Class<T> cls, String where) {
        return query(cls, "SELECT * FROM " + table(cls) + " WHERE " + where);
    }

    /** Deletes the row whose key equals the bean's key. */
    public void delete(Object entity) {
        Class<?> cls = entity.getClass();
        String table = table(cls);
        Field key = key(cls);
        try {
            db.delete(table, quote(key.getName()) + "=?", new String[] { String.valueOf(key.get(entity)) });
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> List<T> query(Class<T> cls, String sql) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, null);
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = columns(cls);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(item, read(c, i, f.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** The table name of a class, made on first use. */
    private String table(Class<?> cls) {
        String name = quote(cls.getName().replace('.', '_'));
        if (created.add(cls)) {
            Field key = key(cls);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            boolean first = true;
            for (Field f : columns(cls)) {
                sql.append(first ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                if (f.equals(key)) {
                    sql.append(isInteger(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                first = false;
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** The stored fields: not static, not transient, not @Transient, and of a plain type. */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** The field annotated @Id, else the field named id. */
    private static Field key(Class<?> cls) {
        Field byName = null;
        for (Field f : columns(cls)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
            if (byName == null && f.getName().equals("id")) {
                byName = f;
            }
        }
        return byName;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (isInteger(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void bind(SQLiteStatement statement, int index, Object v) {
        if (v == null) {
            statement.bindNull(index);
        } else if (v instanceof String) {
            statement.bindString(index, (String) v);
        } else if (v instanceof Boolean) {
            statement.bindLong(index, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Long) {
            statement.bindLong(index, ((Number) v).longValue());
        } else {
            statement.bindDouble(index, ((Number) v).doubleValue());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        return c.getFloat(i);
    }
}
