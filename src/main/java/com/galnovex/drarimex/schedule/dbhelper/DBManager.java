/*
 * Holds one writable handle to prp.db, opened in the constructor, and runs all SQL for the
 * recent-contacts table named in DBHelper. The read method and both querychongfu overloads first
 * call queryRecentlyContacts. That call creates the table and adds the three extra columns when
 * they are absent, so callers need no setup beyond construction. Both querychongfu overloads
 * replace any rows that share a cuserid with one new row. queryRecentlyContacts returns the newest
 * five rows as ContactsVO objects, and closeDB ends use of the shared handle.
 */
package com.galnovex.drarimex.schedule.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.drarimex.schedule.vo.ContactsVO;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        // Every method below uses this one handle from getWritableDatabase, which creates prp.db
        // on first open; it stays open until closeDB.
        helper = new DBHelper(context);
        // 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
        // mFactory);
        // 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
        setDb(helper.getWritableDatabase());
    }

	/**添加联系人*/
	public void insert(){
		String sql = "insert into tableRange(bp_value,pk_custprice,up_limit," +
				"pk_custprice_b,down_limit,type) " +
				"values ('4.0','1068AA10000000003NY8','500.0','1068AA10000000003NYC'," +
				"'300.0000','1')";
		db.execSQL(sql);
	}

	/**添加最近联系人 */
	public void insertRecentlyContact(String user_name,String user_mobilephone,
									  String user_telephone,String user_email,String cuserid){
		String sql = "insert into recentlycontacts(user_name,user_mobilephone,user_telephone,user_email," +
				"cuserid) values " +
				"(?,?,?,?,?)";
		// String.valueOf turns a null argument into the text "null", so that text is stored rather
		// than SQL NULL. Unlike the querychongfu overloads, this method does not create the table
		// first.
		getDb().execSQL(sql, new Object[]{String.valueOf(user_name), String.valueOf(user_mobilephone),
				String.valueOf(user_telephone), String.valueOf(user_email), String.valueOf(cuserid)});
	}

	/**查询该联系人之前所添加的数据如果存在则 删除后添加
	 * 如果不存在就执行添加操作*/
	public void querychongfu(String user_name,String user_mobilephone,
							 String user_telephone,String user_email,String cuserid){

		queryRecentlyContacts();// 确保表及新增列存在
		Cursor  c = getDb().rawQuery("select * from "+DBHelper.recentlyContacts
						+" where cuserid=?",
				new String[]{String.valueOf(cuserid)});
		c.getCount();


		// Both branches insert, and a nonzero count only adds the delete before it. Afterwards
		// exactly one row has this cuserid, and with the highest _id it is listed first.
		if (c.getCount()!=0){
			// 删除之前调用过这个联系人的数据重新再次添加
			String sql = "delete from "+DBHelper.recentlyContacts
					+" where cuserid = ?";
			getDb().execSQL(sql, new Object[]{String.valueOf(cuserid)});
			//将数据添加进数据库
			insertRecentlyContact(user_name,user_mobilephone,
					user_telephone,user_email,cuserid);
		}else {
			//将数据添加进数据库
			insertRecentlyContact(user_name,user_mobilephone,
					user_telephone,user_email,cuserid);
		}
		c.close();



	}

	/**查询最近联系人*/
	public List<ContactsVO> queryRecentlyContacts(){
		// 表不存在时先建表
		String ct = "create table if not exists "+DBHelper.recentlyContacts+"" +
			"(_id integer primary key autoincrement,"
			+ "user_name varchar(50) , user_mobilephone varchar(20), user_telephone varchar(20) ," +
			" user_email varchar(20), cuserid varchar(20));";
		// Creating the table here, not in DBHelper.onCreate, lets every read make sure it exists;
		// because of "if not exists", calls after the first change nothing.
		getDb().execSQL(ct);
		addContactsColumns();

		List<ContactsVO> recentlyctList =new ArrayList<>();
		// LIMIT 0,5 means offset 0 and five rows, so with _id descending only the five most
		// recently inserted contacts come back; an empty table gives an empty list.
		Cursor  c = getDb().rawQuery("SELECT * FROM "+DBHelper.recentlyContacts+""
						+" ORDER BY _id DESC LIMIT 0,5",
				null);
		while(c.moveToNext()) {
			ContactsVO contactsVO =new ContactsVO();
			contactsVO.setContactName(c.getString(c.getColumnIndex("user_name")));
			contactsVO.setVdef(c.getString(c.getColumnIndex("user_mobilephone")));
			contactsVO.setContactTel(c.getString(c.getColumnIndex("user_telephone")));
			contactsVO.setUser_email(c.getString(c.getColumnIndex("user_email")));
			contactsVO.setCuserId(c.getString(c.getColumnIndex("cuserid")));
			// These three columns are present only because addContactsColumns ran above; on an
			// older table getColumnIndex would otherwise return -1.
			contactsVO.setGroupName(c.getString(c.getColumnIndex("groupname")));
			contactsVO.setAvatar_url(c.getString(c.getColumnIndex("avatar_url")));
			contactsVO.setLevel_name(c.getString(c.getColumnIndex("level_name")));
			recentlyctList.add(contactsVO);

		}
		c.close();
		return recentlyctList;
	}

	/**通讯录模块用:记录最近联系人(带部门、头像、职级),同一 cuserid 只保留最新一条。
	 * user_telephone 一栏通讯录存的是联系时间 yyyy/MM/dd  HH:mm:ss*/
	public void querychongfu(String user_name,String user_mobilephone,
							 String user_telephone,String user_email,String cuserid,
							 String groupname,String avatar_url,String level_name){
		queryRecentlyContacts();// 确保表及新增列存在
		// Deletes without counting first, then inserts. Only cuserid passes through
		// String.valueOf; the other seven values are bound as given.
		getDb().execSQL("delete from "+DBHelper.recentlyContacts+" where cuserid = ?",
				new Object[]{String.valueOf(cuserid)});
		getDb().execSQL("insert into "+DBHelper.recentlyContacts+"(user_name,user_mobilephone,user_telephone," +
						"user_email,cuserid,groupname,avatar_url,level_name) values (?,?,?,?,?,?,?,?)",
				new Object[]{user_name,user_mobilephone,user_telephone,user_email,String.valueOf(cuserid),
						groupname,avatar_url,level_name});
	}

	/**旧表(只有5列)补上通讯录用的 groupname、avatar_url、level_name 列*/
	private void addContactsColumns(){
		List<String> columns = new ArrayList<>();
		Cursor c = getDb().rawQuery("PRAGMA table_info("+DBHelper.recentlyContacts+")", null);
		while (c.moveToNext()) {
			columns.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		for (String col : new String[]{"groupname", "avatar_url", "level_name"}) {
			// Adding only the missing columns means repeat calls change nothing; an old table with
			// _id plus five columns grows to nine.
			if (!columns.contains(col)) {
				getDb().execSQL("alter table "+DBHelper.recentlyContacts+" add column "+col+" varchar(100)");
			}
		}
	}

	/**删除最近联系人*/
	public List<ContactsVO>  deleteRecentlyContact(String cuserid){

        String sql = "delete from "+DBHelper.recentlyContacts
                +" where cuserid = ?";
        getDb().execSQL(sql, new Object[]{String.valueOf(cuserid)});
		// Returns the refreshed five newest contacts so the caller can redraw at once.
		return  queryRecentlyContacts();
	}



	/** 关闭数据库 */
	public void closeDB() {
		getDb().close();
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}
