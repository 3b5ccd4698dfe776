package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for LitePal (not served by the registries), over Android's own SQLite: one table per
 * model class, named after it and made on first use, with an id column and a TEXT column for each
 * String field of the model and its superclasses. Conditions are a where clause with ? followed by
 * its values, which go in as parameters.
 */
public class LitePal {

    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        if (database != null) database.close();
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        tables.clear();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query(null).find(modelClass);
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        if (conditions.length == 0) return database.delete(table, null, null);
        return database.delete(table, conditions[0], arguments(conditions));
    }

    public static long insert(Class<?> modelClass, ContentValues values) {
        return database.insert(table(modelClass), null, values);
    }

    /** Updates the rows that the conditions select, or every row without conditions. */
    public static int update(Class<?> modelClass, ContentValues values, String... conditions) {
        String table = table(modelClass);
        if (conditions.length == 0) return database.update(table, values, null, null);
        return database.update(table, values, conditions[0], arguments(conditions));
    }

    /** The String fields of the model and of its classes up to LitePalSupport, which are its columns. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String[] arguments(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) sql.append(", ").append(field.getName()).append(" TEXT");
            database.execSQL(sql.append(")").toString());
        }
        return table;
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> rows = new ArrayList<>();
            String selection = conditions == null ? null : conditions[0];
            String[] arguments = conditions == null ? null : arguments(conditions);
            try (Cursor cursor = database.query(table(modelClass), null, selection, arguments, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T row = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }
}
