/*
 * Marks a repository that builds its local source through createLocalDataSource.
 */
package com.cyrania.android.teelishar.respository.base;

/**
 * 本地数据仓库
 */
public interface LocalRepository<LocalDataSource> extends Repository {

    LocalDataSource createLocalDataSource();
}
