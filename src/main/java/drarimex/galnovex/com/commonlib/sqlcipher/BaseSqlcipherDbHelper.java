/*
 * Opens the app's SQLite database through the platform open helper and creates a Book table with
 * name and pages columns when the file is first made. The password overload ignores its argument
 * and returns the plain writable database, and upgrades change nothing.
 */
package drarimex.galnovex.com.commonlib.sqlcipher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseSqlcipherDbHelper extends SQLiteOpenHelper {
    /**
     * SQL语句,用户创建表的sql
     */
    public static final String CREATE_TABLE = "create table Book("
            + "name text, " + "pages integer)";
    public static  SQLiteDatabase db ;


    public BaseSqlcipherDbHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        // Assigns the static field through the instance, and only when the file is first created,
        // so it stays null after opening an existing file.
        this.db=db;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return super.getWritableDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
