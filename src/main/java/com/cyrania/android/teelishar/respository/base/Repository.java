package com.cyrania.android.teelishar.respository.base;

/**
 * 数据仓库基类
 */

public interface Repository {
}
