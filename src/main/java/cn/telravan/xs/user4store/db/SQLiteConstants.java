/*
 * Names the local SQLite database files, their schema version and the tables, and gives DROP
 * statements for the two generic tables, all as shared static constants.
 */
package cn.telravan.xs.user4store.db;

/**
 * <p>SQL 管理的常量类</p>
 */
public class SQLiteConstants {
    /**
     * 本地数据库是否被使用
     */
    public static final boolean SQLITE_LIBRARY_IS_LOCAL = false;
    /**
     * File name that SQLiteUtils passes to SQLiteManager, and also the asset it copies from on
     * first use when it opens the file itself.
     */
    public static final String LOCAL_DB_NAME = "xsb_new.db";

    /**
     * 表的名称
     */
    public static final String TB_NAME_01 = "tb_name_01";
    public static final String TB_NAME_02 = "tb_name_02";

    //数据库名字
    public static final String DB_NAME = "xsb.db";

    //数据库版本
    public static final int DB_VERSION = 1;

    public static final String PUSHLIST_DB = "pushlist_db";
    public static final String TAB_MSG = "tab_msg";

    public static final String TAB_USER = "tab_user";
    public static final String TAB_STORE = "tab_store";


    /**SQL删除语句*/
    public static final String DROP_TB_NAME_01_SQL = "DROP TABLE tb_name_01";
    public static final String DROP_TB_NAME_02_SQL = "DROP TABLE tb_name_02";

}
