/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (library not served here),
 * written from the app's callers: an item that names its own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
