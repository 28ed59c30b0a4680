// Stand-in for the LitePal ORM (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One table per model class, named after the class, with an "id" key and one column per field
 * (int/long/short/boolean as INTEGER, float/double as REAL, String as TEXT). Tables are created on
 * first use. Conditions are SQL with ? parameters: deleteAll(cls, "collectDate = ?", "123").
 */
public class LitePal {

    /**
     * The database file name is fixed here, whereas LitePal reads it from litepal.xml in the app's
     * assets.
     */
    private static final String DB_NAME = "aeye_litepal.db";

    private static Helper helper;
    private static final Set<String> createdTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(db(modelClass), table(modelClass));
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * @param conditions where clause followed by its ? arguments; none deletes every row
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db(modelClass).delete(table(modelClass), where, args);
    }

    /**
     * Inserts a new row, or updates the row the model was saved to before.
     */
    public static boolean save(LitePalSupport model) {
        Class<?> cls = model.getClass();
        SQLiteDatabase db = db(cls);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(cls)) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (model.getBaseObjId() > 0) {
            return db.update(table(cls), values, "id = ?",
                    new String[]{String.valueOf(model.getBaseObjId())}) > 0;
        }
        long id = db.insert(table(cls), null, values);
        if (id > 0) {
            model.setBaseObjId(id);
        }
        return id > 0;
    }

    private static <T> List<T> query(Class<T> cls, String where, String[] args) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(cls);
        Cursor c = db(cls).query(table(cls), null, where, args, null, null, "id");
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                ((LitePalSupport) model).setBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    if (c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(model, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(model, c.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(model, c.getShort(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(model, c.getFloat(i));
                    } else {
                        f.set(model, c.getDouble(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Storable fields of the model class and its superclasses below LitePalSupport.
     */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // Fields of any other type, such as java.util.Date or an associated model, are left out of
        // the table and never saved or loaded, unlike LitePal, which stores Date fields and saves
        // associations.
        return null;
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static synchronized SQLiteDatabase db(Class<?> cls) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(cls);
        // Each table is created on the first call that touches its class, with CREATE TABLE IF NOT
        // EXISTS, and is never altered afterwards. LitePal instead builds the tables from the
        // mapping list in litepal.xml and adds new columns on upgrade.
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(cls)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return db;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // The version stays 1 and onUpgrade does nothing. LitePal, by contrast, upgrades the
            // schema when the version in litepal.xml goes up.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
