package com.lansadex.textile.common.db;

/**
 * 数据库管理。应用里没有用 GreenDAO 保存的实体（设置由 setting.KeyValueDBHelper 自己的 SQLite 表保存），
 * 所以不打开 DAO 会话，init() 没有要做的事。
 */
public class GDaoManager {

    /**
     * 应用启动时调用
     */
    public static void init() {
    }
}
