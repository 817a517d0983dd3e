// Small replacement of LitePal 2.x (org.litepal) for this build, written from the app's calls: LitePal.findAll and,
// in crud/LitePalSupport, save(). Over android.database.sqlite: one table a model class (its simple name, column
// "id" as key), one column a field (its name in lower case) for the model's own String, number, boolean and Date
// fields, made and widened when first used; values always go in as parameters. The database opens lazily from
// the context given to LitePal.initialize(context), which the Application's onCreate calls.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Like the library, this keeps the context. In this stub, a new application context also
     * closes any open database and forgets which tables were already checked.
     */
    public static synchronized void initialize(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application == LitePal.context) return;
        if (database != null) database.close();
        database = null;
        tables.clear();
        LitePal.context = application;
    }

    /** Every stored row of the model class, in the order they were saved. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        // The library's findAll also takes optional row ids to pick from. This stub takes none, so
        // it always returns every row.
        List<T> result = new ArrayList<>();
        SQLiteDatabase db = database();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table(modelClass) + " ORDER BY id", null)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index >= 0 && !cursor.isNull(index)) field.set(model, read(cursor, index, field.getType()));
                }
                if (model instanceof LitePalSupport) baseObjId.set(model, cursor.getLong(cursor.getColumnIndex("id")));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** For LitePalSupport.save(): inserts the model as a new row, or updates its row once it has one; returns the row id. */
    public static synchronized long store(Object model, long rowId) {
        Class<?> modelClass = model.getClass();
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : fields(modelClass)) {
                if (isId(field)) continue;
                names.append(names.length() == 0 ? "" : ", ").append(quote(column(field))).append(rowId > 0 ? " = ?" : "");
                marks.append(marks.length() == 0 ? "?" : ", ?");
                values.add(field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = table(modelClass);
        if (rowId > 0) {
            values.add(rowId);
            try (SQLiteStatement update = database().compileStatement("UPDATE " + table + " SET " + names + " WHERE id = ?")) {
                bind(update, values);
                update.executeUpdateDelete();
            }
        } else {
            String sql = names.length() == 0 ? "INSERT INTO " + table + " DEFAULT VALUES"
                    : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
            try (SQLiteStatement insert = database().compileStatement(sql)) {
                bind(insert, values);
                rowId = insert.executeInsert();
            }
        }
        try {
            for (Field field : fields(modelClass)) {
                if (!isId(field)) continue;
                if (field.getType() == int.class || field.getType() == Integer.class) field.set(model, (int) rowId);
                else field.set(model, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return rowId;
    }

    private static synchronized SQLiteDatabase database() {
        if (database == null) {
            if (context == null)
                throw new IllegalStateException("LitePal is not initialized: call LitePal.initialize(context) in the Application's onCreate");
            // The library takes its database name and version from assets/litepal.xml. This stub
            // ignores that file and always opens one called litepal.db.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The quoted table name of the model class; the table is made, or given its missing columns, on first use. */
    private static synchronized String table(Class<?> modelClass) {
        String table = quote(modelClass.getSimpleName());
        // A table is made the first time its class is used in this process, and it only ever gains
        // columns. The library instead builds the tables listed in litepal.xml's mapping, and on a
        // version upgrade it also drops columns whose fields were removed.
        if (tables.add(modelClass)) {
            SQLiteDatabase db = database();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (info.moveToNext()) existing.add(info.getString(info.getColumnIndex("name")).toLowerCase());
            }
            for (Field field : fields(modelClass))
                if (!existing.contains(column(field)))
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(column(field)) + " " + sqlType(field.getType()));
        }
        return table;
    }

    /** The stored fields: the model's own and its superclasses' below LitePalSupport, not static or transient. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        Class<?> t = field.getType();
        return field.getName().equalsIgnoreCase("id")
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static String column(Field field) {
        return field.getName().toLowerCase();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class
                || t == Date.class) return "INTEGER";
        return null;
    }

    private static void bind(SQLiteStatement statement, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v == null) statement.bindNull(i + 1);
            else if (v instanceof Boolean) statement.bindLong(i + 1, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) statement.bindLong(i + 1, ((Date) v).getTime());
            else if (v instanceof Float || v instanceof Double) statement.bindDouble(i + 1, ((Number) v).doubleValue());
            else if (v instanceof Number) statement.bindLong(i + 1, ((Number) v).longValue());
            else statement.bindString(i + 1, v.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) return cursor.getString(index);
        if (t == char.class || t == Character.class) return cursor.getString(index).charAt(0);
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == short.class || t == Short.class) return cursor.getShort(index);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        return new Date(cursor.getLong(index));
    }

    private static final Field baseObjId;

    static {
        try {
            baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
