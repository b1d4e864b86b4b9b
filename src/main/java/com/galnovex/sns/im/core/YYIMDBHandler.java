/*
 * Routes content-provider style insert, update, query and delete calls to a table object chosen by
 * the authority part of the Uri. A single shared instance fills a Hashtable registry from
 * authority to table in its constructor, and addTable can add or replace entries later. Each CRUD
 * method looks up its table on every call and forwards all arguments unchanged. A separate
 * single-thread executor runs submitted Runnables one at a time, in the order they were submitted,
 * off the caller's thread.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.db.YYIMDBTable;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 默认提供了YYIM内的Provider，如果有新增的Provider请实例化后使用addTable方法添加
 */
public class YYIMDBHandler {

    // LogCat tag
    private static final String TAG = YYIMDBHandler.class.getSimpleName();

    /**
     * Created during class initialization, so the constructor and registerProviders run exactly
     * once, before any caller can reach getInstance.
     */
    private static YYIMDBHandler instance = new YYIMDBHandler();

    /**
     * Hashtable methods are synchronized, so addTable and the lookups can run on different threads
     * without corrupting the map. It also rejects null keys and values.
     */
    private Hashtable<String, YYIMDBTable> providers = new Hashtable<String, YYIMDBTable>();
    /**
     * A single worker thread means tasks passed to excuteTransaction never overlap and run in
     * submission order.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    private YYIMDBHandler() {
        registerProviders();
    }

    public synchronized static YYIMDBHandler getInstance() {
        return instance;
    }

    /**
     * Each authority maps to a fresh table object. These strings must match the authority of every
     * Uri passed to the CRUD methods, or the lookup fails.
     */
    private void registerProviders(){
        addTable("com.galnovex.sns.im.provider.Chats", new MessageDBTable());
        addTable("com.galnovex.sns.im.provider.File", new FileDBTable());
        addTable("com.galnovex.sns.im.provider.Member", new ChatGroupMemberDBTable());
        addTable("com.galnovex.sns.im.provider.chatgroup", new ChatGroupDBTable());
        addTable("com.galnovex.sns.im.provider.Roster", new RosterDBTable());
        addTable("com.galnovex.sns.im.provider.user", new UserDBTable());
        addTable("com.galnovex.sns.im.provider.RosterInvite", new RosterInviteDBTable());

        addTable("com.galnovex.sns.im.provider.ChatExtra", new ChatExtraDBTable());
        addTable("com.galnovex.sns.im.provider.ChatGroupExtra", new ChatGroupExtraDBTable());
        addTable("com.galnovex.sns.im.provider.PubAccount", new PubAccountDBTable());
        addTable("com.galnovex.sns.im.provider.Struct", new OrgStructDBTable());
        addTable("com.galnovex.sns.im.provider.CloudFile", new CloudFileDBTable());
        addTable("com.galnovex.sns.im.provider.FileHttp", new FileHttpDBTable());
        addTable("com.galnovex.sns.im.provider.recentChats", new RecentMessageDBTable());
        addTable("com.galnovex.sns.im.provider.netmeeting_record", new NetMeetingRecordDBTable());
        addTable("com.galnovex.sns.im.provider.calendar",new CalendarDBTable());

        addTable("com.galnovex.sns.im.provider.user.tag", new UserTagDBTable());
        addTable("com.galnovex.sns.im.provider.roster.tag", new RosterTagDBTable());
        addTable("com.galnovex.sns.im.provider.chatgroup.tag", new ChatGroupTagDBTable());
        addTable("com.galnovex.sns.im.provider.pubaccount.tag", new PubAccountTagDBTable());
        addTable("com.galnovex.sns.im.provider.pubaccount.menu", new PubAccountMenuDBTable());
    }

    /**
     * Putting an authority that is already registered replaces the earlier table. A null authority
     * or table throws NullPointerException from Hashtable.
     */
    public void addTable(String authority, YYIMDBTable tableProvider) {
        providers.put(authority, tableProvider);
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        // An authority that was never registered makes get return null, so this call throws
        // NullPointerException instead of returning a null Uri. The same holds for the three
        // methods below.
        return providers.get(uri.getAuthority()).insert(uri, initialValues);
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return providers.get(uri.getAuthority()).update(uri, values, where, whereArgs);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return providers.get(uri.getAuthority()).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        return providers.get(uri.getAuthority()).delete(uri, where, whereArgs);
    }

    /**
     * Returns as soon as the task is queued and gives the caller no way to wait for it or read a
     * result. It does not itself open a database transaction.
     */
    public void excuteTransaction(final Runnable runnable){
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A null runnable fails here, on the worker thread, not when it is submitted. An
                // exception thrown by the task ends that worker, and the executor starts a new
                // thread for later tasks.
                runnable.run();
            }
        });
    }
}
