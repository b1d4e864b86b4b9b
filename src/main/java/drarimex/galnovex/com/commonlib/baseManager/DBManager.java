/*
 * Wraps the mob.db helper with methods that store, de-duplicate, count and page records in the
 * myapprovebills table. The constructor opens a writable connection once, while each method asks
 * the helper for it again. The insert and paging methods first re-run the create-if-missing
 * statement, so they work even when the table is absent. Every argument is turned into text with
 * String.valueOf before binding, so a null argument is stored or matched as the string "null".
 */
package drarimex.galnovex.com.commonlib.baseManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
    private SQLiteDatabase db;
    private DBHelper_lib helper;


    public DBManager(Context context) {

        helper = new DBHelper_lib(context);
        // 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
        // mFactory);
        // 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
        setDb(helper.getWritableDatabase());
    }


    /**
     * Appends a new row on every call with no duplicate check; deleteMyApproveBills can afterwards
     * trim older rows that share a billno.
     */
    public void insertMyApproveBills(String billid,
                                     String userid,
                                     String billno,
                                     String billtype,
                                     String billtypename,
                                     String procresult,
                                     String taskid,
                                     String ts,
                                     String unitshortname, String user_name, String isback) {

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
        helper.getWritableDatabase().execSQL(sql);
        sql =
                "insert into myapprovebills(billid,userid,billno,billtype,billtypename,procresult,taskid,ts,unitshortname,user_name,isback)"
                        + " values (?,?,?,?,?,?,?,?,?,?,?)";
        helper.getWritableDatabase().execSQL(sql, new Object[]{
                String.valueOf(billid),
                String.valueOf(userid),
                String.valueOf(billno),
                String.valueOf(billtype),
                String.valueOf(billtypename),
                String.valueOf(procresult),
                String.valueOf(taskid),
                String.valueOf(ts),
                String.valueOf(unitshortname),
                String.valueOf(user_name),
                String.valueOf(isback)});
    }

    /**
     * Keeps only the newest row for the given billno: the subquery picks its largest _id, and
     * every other row with that billno is deleted. Example: rows with _id 3, 7 and 9 and billno B1
     * leave only row 9.
     */
    public void deleteMyApproveBills(String billno) {

        String sql = "DELETE From myapprovebills WHERE billno = ? AND _id  NOT IN (SELECT MAX(_id) FROM myapprovebills WHERE billno = ?)";
        helper.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(billno), String.valueOf(billno)});
    }

    /**
     * @param billno
     */
    public void deleteBills(String billno) {
        String sql = "DELETE FROM myapprovebills WHERE billno = ?";
        helper.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(billno)});
    }

    /**
     * 只是进行查询
     *
     * @param billno
     * @return
     */
    public int queryBills(String billno) {
        String sql = "SELECT * FROM myapprovebills WHERE billno = ?";


        Cursor c = helper.getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(billno)});


        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns one page of up to 10 rows for the user, newest first by _id; the caller owns the
     * returned cursor and must close it.
     */
    public Cursor queryMyApproveBills(String userid, int pageindex) {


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
        helper.getWritableDatabase().execSQL(sql);

        int endrow = 10;

        int page = endrow;
        // Pages are counted from 1: pageindex 1 gives offset 0, and pageindex 3 gives offset 20,
        // so rows 21 to 30. SQLite reads LIMIT a,b as offset a, count b.
        int limit = page * pageindex - page;

        Cursor c = helper.getWritableDatabase().rawQuery("SELECT * FROM myapprovebills where userid = ?  ORDER BY _id DESC LIMIT " + limit + "," + endrow, new String[]{String.valueOf(userid)});

        return c;
    }


    /**
     * Counts by loading every matching row into a cursor and reading its size, then closes the
     * cursor.
     */
    public int queryBillsCount(String userid) {
        Cursor c = helper.getWritableDatabase().rawQuery("SELECT * FROM myapprovebills where userid = ? ", new String[]{String.valueOf(userid)});

        int count = c.getCount();
        c.close();

        return count;
    }


    /**
     * close database
     */
    public void closeDB() {
        // 释放数据库资源
        getDb().close();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Set once by the constructor; closeDB closes this same connection.
     */
    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

}
