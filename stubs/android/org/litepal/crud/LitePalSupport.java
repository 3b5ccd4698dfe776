package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Replacement for LitePal's model base class (see org.litepal.LitePal): save() inserts the model
 * as a new row; updateAll(conditions) writes just the fields that were set into the rows selected.
 */
public class LitePalSupport {

    public boolean save() {
        return LitePal.insert(getClass(), values()) != -1;
    }

    public int updateAll(String... conditions) {
        return LitePal.update(getClass(), values(), conditions);
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value != null) values.put(field.getName(), (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
