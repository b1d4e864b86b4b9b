package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * IM 本地表基类：所有表在同一个 SQLite 库 yyim.db 中，首次使用时建表。
 * Uri 形如 content://{authority}/{table}[/{_id}]，带 _id 时只操作该行；条件值一律走参数。
 */
public abstract class YYIMDBTable {

    private static final String DB_NAME = "yyim.db";
    private static final int DB_VERSION = 1;
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private final String table;
    private final String columns;

    /**
     * @param table   表名
     * @param columns 除 _id 外的列定义，如 "user_id TEXT, name TEXT"
     */
    protected YYIMDBTable(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    protected SQLiteDatabase getDatabase() {
        synchronized (YYIMDBTable.class) {
            Context context = YYIMChat.getInstance().getAppContext();
            if (helper == null || helperContext != context) {
                helperContext = context;
                helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // 各表首次使用时自行创建
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
            return db;
        }
    }

    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last) && last.length() > 0) {
            return Long.parseLong(last);
        }
        return -1;
    }

    private static String selection(long id, String where) {
        if (id < 0) {
            return where;
        }
        return TextUtils.isEmpty(where) ? "_id = ?" : "_id = ? AND (" + where + ")";
    }

    private static String[] selectionArgs(long id, String[] whereArgs) {
        if (id < 0) {
            return whereArgs;
        }
        int n = whereArgs == null ? 0 : whereArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(id);
        if (n > 0) {
            System.arraycopy(whereArgs, 0, args, 1, n);
        }
        return args;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        long id = getDatabase().insert(table, null, initialValues);
        if (id < 0) {
            return null;
        }
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + table), id);
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        long id = rowId(uri);
        return getDatabase().update(table, values, selection(id, where), selectionArgs(id, whereArgs));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long id = rowId(uri);
        return getDatabase().query(table, projection, selection(id, selection),
                selectionArgs(id, selectionArgs), null, null, sortOrder);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        long id = rowId(uri);
        return getDatabase().delete(table, selection(id, where), selectionArgs(id, whereArgs));
    }
}
