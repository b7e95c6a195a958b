// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x MultiItemEntity (not served): only the members this project calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
