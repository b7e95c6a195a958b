/*
 * Marks a repository that builds its network source through createHttpDataSource.
 */
package com.cyrania.android.teelishar.respository.base;

/**
 * 网络请求仓库
 */
public interface NetWorkRepository<HttpDataSource> extends Repository {

    HttpDataSource createHttpDataSource();
}
