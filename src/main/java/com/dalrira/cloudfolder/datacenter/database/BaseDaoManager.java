package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

abstract class BaseDaoManager<T extends BaseDaoManager, E> {
    /**
     * One session is shared by all repositories. The first caller opens it with its context and
     * the fixed file name, and later contexts are ignored.
     */
    private volatile static DaoSession daoSession;

    /**
     * 数据库初始化。
     *
     * @param context 任意上下文。
     * @return 创建好的会话。
     */
    /**
     * Opens the shared session for this manager; the managers that hold a DAO override it to fetch
     * theirs.
     */
    @SuppressWarnings("unchecked")
    protected T init(Context context) {
        openSession(context);
        return (T) this;
    }

    DaoSession openSession(Context context) {
        if (daoSession == null) {
            synchronized (BaseDaoManager.class) {
                if (daoSession == null) {
                    String path = "CloudFolderV3X.db";
                    UpgradeOpenHelper helper = new UpgradeOpenHelper(context, path);
                    daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
                }
            }
        }
        return daoSession;
    }

}
