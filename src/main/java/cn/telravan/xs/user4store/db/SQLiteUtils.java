/*
 * Keeps one shared pair of SQLite handles and runs queries on two tables: pushed messages and
 * saved login users. The handles are opened only inside getInstance and kept in static fields, so
 * the instance methods rely on it having run. clean closes them and resets the singleton, so the
 * next getInstance opens the database again. Every message method reads the current user from
 * MyApplication.userInfo, limits its query to that userId, and returns an empty or default result
 * when no user is set. Message rows carry a status column: 0 counts as unread, 1 is what
 * updateNoticeStatus writes, and 2 marks rows that updateDeleteNptice may prune.
 */
package cn.telravan.xs.user4store.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.FileUtils;
import cn.telravan.xs.user4store.assisutils.StorageUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.PushInfo;
import cn.telravan.xs.user4store.bean.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>SQLite 管理  </p>
 */
public class SQLiteUtils {

    /**
     * 本地数据库的路径
     */
    private static final String DB_FILE = "data/" + Environment.getDataDirectory().getAbsolutePath() + "/cn.telravan.xs.user/xsb.db";
    /**
     * 本地数据库的包名
     */
    private static final String PACKAGE_NAME = "cn.telravan.xs.user";
    /**
     * 本地数据库是否被使用
     */
    private static boolean local = false;

    /**
     * Singleton instance, created lazily on the first getInstance call and cleared by clean.
     */
    private static SQLiteUtils sqliteOperator;

    /**
     * Handles shared by all methods; the message and user methods use only readwritedb, and
     * onlyreaddb is only handed out by getReadableDatabase.
     */
    private static SQLiteDatabase onlyreaddb, readwritedb;

    private static final String DATABASE_NAME = "xsb.db";

    /**
     * Open helper, set only on the branch that does not open the file directly; clean closes
     * through it when it is present.
     */
    private static SQLiteManager manager;

    /**
     * Creates the instance and opens the database on the first call, then returns the same
     * instance on later calls. With local false, SQLiteManager opens xsb_new.db and supplies both
     * handles. Otherwise the file in the xsb folder of the storage directory is used: if it does
     * not exist yet it is first copied from the app asset of the same name, and it is opened
     * directly as readwritedb only.
     */
    public static SQLiteUtils getInstance() {

        if (sqliteOperator == null) {
            sqliteOperator = new SQLiteUtils();
            if (!local) {
                manager = new SQLiteManager(MyApplication.mContext,SQLiteConstants.LOCAL_DB_NAME);
                onlyreaddb = manager.getReadableDatabase();
                readwritedb = manager.getWritableDatabase();
            } else {
                File dbp = new File(StorageUtils.getStorageFile(), "xsb" + File.separator + SQLiteConstants.LOCAL_DB_NAME);
                File dir = dbp.getParentFile();
                if (!dir.exists()) {
                    // mkdirs creates the whole missing chain of parent folders, which
                    // createNewFile below needs.
                    dir.mkdirs();
                }
                if (!dbp.exists()) {
                    try {
                        dbp.createNewFile();
                        // 首次使用时从 assets 复制数据库文件
                        InputStream inputStream = MyApplication.mContext.getAssets().open(SQLiteConstants.LOCAL_DB_NAME);
                        FileUtils.copyFile(inputStream, dbp);
                        readwritedb = SQLiteDatabase.openOrCreateDatabase(dbp, null);

                    } catch (IOException e) {
                        // On an I/O failure the stack trace is printed and readwritedb is left
                        // unassigned, but the instance is still returned.
                        e.printStackTrace();
                    }
                } else {
                    readwritedb = SQLiteDatabase.openOrCreateDatabase(dbp, null);
                }
            }
        }

        return sqliteOperator;
    }

    public void clean() {
        // The database is closed before its handles are dropped; getInstance() opens it again.
        if (manager != null) {
            // Only one close path runs: through the helper when it exists, otherwise on the
            // directly opened handle.
            manager.close();
        } else if (readwritedb != null) {
            readwritedb.close();
        }
        manager = null;
        sqliteOperator = null;
        onlyreaddb = null;
        readwritedb = null;
    }

    public SQLiteDatabase getReadableDatabase() {
        return onlyreaddb;
    }

    public SQLiteDatabase getWritableDatabase() {
        return readwritedb;
    }

    /**
     * Returns true when at least one row matches both the message id and the current user. Returns
     * false when no user is set or its userId is empty.
     */
    public boolean isExistMessage(String messageId) {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return false;
        }
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "messageId=? and userId=?", new String[]{messageId, MyApplication.userInfo.userId}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
        }
        cursor.close();
        return exists;
    }

    /**
     * Writes status 1 on the matching row of the current user, and if no row matches the update
     * changes nothing. Unlike most methods here, it checks only that userInfo is set, not that its
     * userId is non-empty.
     */
    public void updateNoticeStatus(String messageId) {
        if(MyApplication.userInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 1);
        readwritedb.update(SQLiteConstants.TAB_MSG, values, "messageId=? and userId=?", new String[]{messageId, String.valueOf(MyApplication.userInfo.userId)});
    }

    /**
     * Returns the status of the first matching row, or -1 when no user is set or no row matches.
     */
    public int getNoticeStatus(String messageId) {
        int status = -1;
        if(MyApplication.userInfo == null) {
            return status;
        }
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "messageId=? and userId=?", new String[]{messageId, String.valueOf(MyApplication.userInfo.userId)}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
        }
        cursor.close();
        return status;
    }

    public List<PushInfo> getAllNotice() {
        List<PushInfo> list = new ArrayList<PushInfo>();
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return list;
        }
        // Rows come back in descending messageId order. The list is empty when no user is set or
        // the user has no rows.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "userId=?", new String[]{MyApplication.userInfo.userId}, null, null, "messageId DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PushInfo info = new PushInfo();
                info.messageId = cursor.getString(cursor.getColumnIndex("messageId"));
                info.pushTime = cursor.getString(cursor.getColumnIndex("pushTime"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.status = cursor.getInt(cursor.getColumnIndex("status"));
                info.type = cursor.getString(cursor.getColumnIndex("type"));
                info.goodsPushType=cursor.getString(cursor.getColumnIndex("goodsPushType"));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    public int getMessageCount() {
        int count = 0;
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return count;
        }
        // Counts every row of the user, read or not; getNotReadMessageCount counts only status 0.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "userId=?", new String[]{MyApplication.userInfo.userId}, null, null, null);
        count = cursor.getCount();

        cursor.close();
        return count;
    }

    public void deleteNotice(String messageId) {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return;
        }
        readwritedb.delete(SQLiteConstants.TAB_MSG, "messageId=? and userId=?", new String[]{messageId, MyApplication.userInfo.userId});
    }

    /**
     * Inserts a new row tagged with the current userId without looking for an existing one, so
     * calling it twice for one message stores two rows; isExistMessage is the check for that.
     * insert reports an error by returning -1, and that value is discarded here.
     */
    public void addNotice(PushInfo info) {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pushTime", info.pushTime);
        values.put("messageId", info.messageId);
        values.put("title", info.title);
        values.put("status", info.status);
        values.put("type", info.type);
        values.put("goodsPushType",info.goodsPushType);
        values.put("userId", MyApplication.userInfo.userId);
        readwritedb.insert(SQLiteConstants.TAB_MSG, null, values);
    }

    /**
     * 获取最后一条消息的时间
     *
     * @return 时间
     */
    public String getMessageLastTime() {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return null;
        }

        // Only pushTime is fetched. Sorting it in descending order puts the largest value first,
        // and null is returned when the user has no rows.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, new String[]{"pushTime"},"userId=?", new String[]{MyApplication.userInfo.userId}, null, null, "pushTime DESC");
        String time = null;
        if (cursor != null&&cursor.getCount()>0) {
            cursor.moveToFirst();
            time = cursor.getString(cursor.getColumnIndex("pushTime"));
        }
        cursor.close();
        return time;
    }


    /**
     * 判断表里是否存在未读的消息 true 是存在 false 是不存在
     *
     * @return 是否存在未读消息
     */
    public boolean isExistNotRead() {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return false;
        }
        // status=0 marks an unread row.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "status=0 and userId=?", new String[]{MyApplication.userInfo.userId}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
        }
        cursor.close();
        return exists;
    }

    /**
     * 获取未读消息条数
     *
     * @return count
     */
    public int getNotReadMessageCount() {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return 0;
        }

        int count = 0;
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "status=0 and userId=?", new String[]{MyApplication.userInfo.userId}, null, null, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 删除已不在给定列表中、状态为 2 的消息
     */
    public void updateDeleteNptice(List<PushInfo> list) {
        if(MyApplication.userInfo == null || StringUtils.isEmpty(MyApplication.userInfo.userId)) {
            return;
        }
        // All the deletes of this pass run in one transaction and are committed together by
        // setTransactionSuccessful and endTransaction.
        readwritedb.beginTransaction();
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_MSG, null, "userId=? and status=2", new String[]{String.valueOf(MyApplication.userInfo.userId)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // A stored status-2 row is kept only if its messageId equals the messageId of some
                // entry in the list. For stored ids A and B and a list holding only B, A is
                // deleted and B is kept; an empty list deletes every status-2 row of the user.
                Boolean stale = true;
                String id = cursor.getString(cursor.getColumnIndex("messageId"));
                for (int i = 0; i < list.size(); i++) {
                    if (id != null && id.equals(list.get(i).messageId)) {
                        stale = false;
                    }
                }

                if (stale) {
                    readwritedb.delete(SQLiteConstants.TAB_MSG, "messageId=? and userId=?", new String[]{id, MyApplication.userInfo.userId});
                }
            }
        }

        cursor.close();
        readwritedb.setTransactionSuccessful();
        readwritedb.endTransaction();

    }


    /**
     * 添加会话user，已存在则更新
     */
    public void addUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("userId", user.userId);
        values.put("phoneNum", user.mobile);
        values.put("password", user.password);
        // Updates when a row with this userId exists and inserts otherwise, so repeated calls for
        // one userId overwrite that row instead of adding another. The mobile field is stored in
        // the phoneNum column.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_USER, null, "userId=?", new String[]{user.userId}, null, null, null, null);
        if (cursor.getCount() > 0) {
            readwritedb.update(SQLiteConstants.TAB_USER, values, "userId=?", new String[]{user.userId});
        } else {
            readwritedb.insert(SQLiteConstants.TAB_USER, null, values);
        }
        cursor.close();
    }

    /**
     * 获取会话user，isAll 为 false 时只取当前用户
     */
    public List<UserInfo> getAllUser(boolean isAll) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        // With isAll true there is no selection and every row is returned; otherwise only rows
        // whose userId equals MyApplication.getCurrentUserId() as text are returned.
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_USER, null, isAll ? null : "userId=?", isAll ? null : new String[]{String.valueOf(MyApplication.getCurrentUserId())}, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();
                user.userId = cursor.getString(cursor.getColumnIndex("userId"));
                user.mobile = cursor.getString(cursor.getColumnIndex("phoneNum"));
                user.password = cursor.getString(cursor.getColumnIndex("password"));
                list.add(user);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取会话用户电话
     * @param userId 用户id
     * @return phone
     */
    public String getUserPhone(String userId) {
        // Stays empty when no row has this userId; otherwise the phoneNum of the first matching
        // row is returned.
        String phone = "";
        Cursor cursor = readwritedb.query(SQLiteConstants.TAB_USER, null, "userId=?", new String[]{userId}, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            phone = cursor.getString(cursor.getColumnIndex("phoneNum"));
        }
        cursor.close();
        return phone;
    }
}
