/*
 * Stores string settings as rows of one SQLite table, with text key column k as primary key and
 * text value column v. Each read, write or delete opens the database, runs its statements and
 * closes the handle in finally. The methods are synchronized, so calls on one helper run one at a
 * time. Errors are swallowed and logged only in debug builds, so callers just see null or no
 * change.
 */
package com.lansadex.textile.common.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansadex.android.framework.util.CloseableUtil;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.config.Config;

/**
 * <p>Description: Key Value键值对</p>
 */
public class KeyValueDBHelper extends SQLiteOpenHelper {

    static final String TABLE_SETTING = "setting";
    static final String KEY = "k";
    static final String VALUE = "v";

    KeyValueDBHelper(Context context, String dbname) {
        // Schema version is 1. onUpgrade does nothing, so raising this number alone would leave an
        // existing table untouched.
        super(context, dbname, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps creation harmless when the table is already present.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SETTING).append(" (")
                .append(KEY).append(" TEXT PRIMARY KEY,")
                .append(VALUE).append(" TEXT")
                .append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * An empty key returns null without opening the database. A missing row or any SQL failure
     * also gives null, so null cannot tell absence from error.
     */
    synchronized String getValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            cursor = database.rawQuery(
                    "SELECT " + VALUE
                            + " FROM " + TABLE_SETTING
                            + " WHERE " + KEY + "=?", new String[] { key });
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                Logger.debug("KeyValueDBHelper", "", e);
            }
        } finally {
            CloseableUtil.close(cursor);
            CloseableUtil.close(database);
        }

        return null;
    }

    synchronized void deleteValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return ;
        }

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.delete(
                    TABLE_SETTING, KEY + "=?", new String[] { key });
        } catch (Exception e) {
            if (Config.DEBUG) {
                Logger.debug("KeyValueDBHelper", "", e);
            }
        } finally {
            CloseableUtil.close(database);
        }
    }

    /**
     * An empty value deletes the key instead of storing "", so getValue then returns null for it.
     */
    synchronized void putValue(String key, String value) {
        if (StringUtil.isEmpty(key)) {
            return ;
        }

        // 空值即删除
        if (StringUtil.isEmpty(value)) {
            deleteValue(key);
            return ;
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            // Upsert by hand: the select decides between update and insert, so an existing key is
            // updated rather than inserted again against the primary key.
            database = getReadableDatabase();

            cursor = database.rawQuery(
                    "SELECT " + VALUE
                            + " FROM " + TABLE_SETTING
                            + " WHERE " + KEY + "=?", new String[] { key });
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(VALUE, value);

                database.update(TABLE_SETTING, values, KEY + "=?", new String[] { key });
            } else {
                ContentValues values = new ContentValues();
                values.put(KEY, key);
                values.put(VALUE, value);

                database.insert(TABLE_SETTING, null, values);
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                Logger.debug("KeyValueDBHelper", "", e);
            }
        } finally {
            CloseableUtil.close(cursor);
            CloseableUtil.close(database);
        }
    }

}
