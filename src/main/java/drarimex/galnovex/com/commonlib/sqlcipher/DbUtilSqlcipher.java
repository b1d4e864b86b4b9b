/*
 * Gives static string-SQL access to one shared database, opened lazily on first use and cached for
 * the process. Query results come back as JSON array text, and statement results as the "success"
 * or "error" flag strings. Some write helpers throw on bad SQL while others catch and return the
 * flag. Every entry point first calls getInstance, so callers need no setup step.
 */
package drarimex.galnovex.com.commonlib.sqlcipher;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbUtilSqlcipher {
    /**
     * Cached handle shared by all methods; null until an open succeeds.
     */
    public static SQLiteDatabase dataBase;
    public static String successFlag = "success";

    public static String errorFlag = "error";

    /**
     * Builds a helper for the file "database" at version 37. If the open throws, the error is only
     * logged and null is returned, and because the field stays null the next call tries to open
     * again.
     */
    public static SQLiteDatabase getDatabase() {
        if (dataBase != null) {
            return dataBase;
        }
        // 创建helper
        BaseSqlcipherDbHelper helper = new BaseSqlcipherDbHelper(
                BaseApp_lib.getBaseApp(), "database", null, 37);
        // 创建数据库
        try {
            dataBase = helper.getWritableDatabase();
        } catch (Exception e) {
            LogUtils.e("database" + e);
        }
        return dataBase;
    }
    /**
     * Opens the database if needed and discards the handle, so callers then fetch it again through
     * getDatabase.
     */
    public static void getInstance(){
        if (dataBase == null) {
            getDatabase();
        }
    }


    /**
     * Turns every row from the first onward into a JSON object keyed by column name, with every
     * value read as a string. For example, two Book rows become
     * [{"name":"a","pages":"10"},{"name":"b","pages":"20"}]. Returns "" for a null or empty
     * cursor. On an exception, the rows converted so far are still returned. The cursor is not
     * closed here.
     */
    public static String getJSONArray(Cursor cursor) {
        String jsonStr = "";
        if (cursor != null && cursor.moveToFirst()) {
            String columnNames[] = cursor.getColumnNames();
            JSONArray jsonArray = new JSONArray();
            try {
                while (!cursor.isAfterLast()) {
                    JSONObject jsonObject = new JSONObject();

                    for (String str : columnNames) {
                        jsonObject.put(str, cursor.getString(cursor
                                .getColumnIndex(str)));
                    }
                    cursor.moveToNext();
                    // The row is added only after all its columns succeed, so a failing row is
                    // left out of the array.
                    jsonArray.put(jsonObject);
                }

            } catch (Exception e) {
                LogUtils.e(""+e);
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }

            }
            jsonStr = jsonArray.toString();
        }
        return jsonStr;
    }

    /**
     * Returns "" when there are no rows, the JSON array text when there are rows, and errorFlag
     * when the query throws or gives no cursor. The cursor is closed in finally on every path.
     */
    public static String queryData(String sql) {
        getInstance();
        String queryResult = successFlag;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    queryResult = "";
                } else
                    queryResult = getJSONArray(cursor);
            } else {
                queryResult = errorFlag;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            queryResult = errorFlag;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return queryResult;
    }

    /**
     * Runs any single statement, not only CREATE TABLE, and turns an exception into errorFlag.
     */
    public static String createTable(String sql) {
        getInstance();
        String queryResult = successFlag;
        try {
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            LogUtils.e(e);
            queryResult = errorFlag;
        }
        return queryResult;
    }

    /**
     * Unlike operateDb, an SQL error here propagates to the caller as an exception.
     */
    public static void insertData(String sql) {
        getInstance();
        getDatabase().execSQL(sql);
    }

    /**
     * insertvalues is a JSON object of column name to value, the form getJSONArray gives each row.
     * Returns the new row id, or -1 when the values are not such an object or the insert fails.
     */
    public static long insertData(String tablename, String insertvalues) {
        getInstance();
        ContentValues value = new ContentValues();
        try {
            JSONObject values = new JSONObject(insertvalues);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is stored in its string form, so {"pages":10} puts "10".
                value.put(key, values.getString(key));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return -1;
        }
        long result = getDatabase().insert(tablename, null, value);
        return result;
    }

    /**
     * Same as insertData(String): failures throw instead of returning a flag.
     */
    public static void update(String sql) {
        getInstance();
        getDatabase().execSQL(sql);
    }

    public static String queryDB(String sql) {
        return queryData(sql);
    }

    // 通用操作数据库，增删改
    public static String operateDb(String sql) {
        // Same catch-and-flag flow as createTable, for insert, delete and update statements.
        getInstance();
        String queryResult = successFlag;
        try {
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            queryResult = errorFlag;
            LogUtils.e(e);
        }
        return queryResult;
    }





}
