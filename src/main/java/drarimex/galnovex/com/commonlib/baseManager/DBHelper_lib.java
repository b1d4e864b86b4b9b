/*
 * Creates and opens the local SQLite database mob.db at version 1 through SQLiteOpenHelper, and
 * builds its schema the first time the file is created. Schema setup drops any recentlycontacts
 * table and then creates the myapprovebills table of bill records keyed by an autoincrement _id.
 */
package drarimex.galnovex.com.commonlib.baseManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper_lib extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper together with the fixed name; onCreate runs only when the
     * database file does not yet exist.
     */
    private static final int DATABASE_VERSION = 1;


    public static final String DATABASE_NAME = "mob.db";

    public static final String myApproveBills = "myapprovebills";

    public static final String recentlyContacts = "recentlycontacts";


    public DBHelper_lib(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        CreatemyApproveBillsTable(db);
    }

    public DBHelper_lib(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // 这里构造方法，使用指定数据库名称和版本号创建一个数据库
    }


    /**
     * Drops recentlycontacts first, then creates myapprovebills. Both statements are guarded with
     * if exists or if not exists, so running this against an existing database leaves the bill
     * rows already in myapprovebills intact.
     */
    public void CreatemyApproveBillsTable(SQLiteDatabase db) {


        String deletesql = "drop table if  exists recentlycontacts";
        db.execSQL(deletesql);

        String sql = "create table if not exists myapprovebills(_id integer primary key autoincrement , " +
                "billid varchar(30), "
                + "userid varchar(30), "
                + "billno varchar(30), "
                + "billtype varchar(30), "
                + "billtypename varchar(30), "
                + "procresult varchar(30), "
                + "taskid varchar(30), "
                + "ts varchar(30), "
                + "unitshortname varchar(30), "
                + "user_name varchar(20), "
                + "isback varchar(20))";
        // 执行sql语句
        db.execSQL(sql);

    }


    public void createRecentlyContacts(SQLiteDatabase db) {
        String deletesql = "drop table if  exists recentlycontacts";
        db.execSQL(deletesql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
