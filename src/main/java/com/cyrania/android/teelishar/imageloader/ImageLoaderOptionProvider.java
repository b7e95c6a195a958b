/*
 * Supplies preset request options for avatars, covers and thumbnails. The variadic forms take
 * placeholder and error resource ids, and getOptions(op) routes a caller's own options through the
 * provider.
 */
package com.cyrania.android.teelishar.imageloader;

public interface ImageLoaderOptionProvider<RequestOP> {

    RequestOP getOptions();

    RequestOP getAvatarOptions();

    RequestOP getAvatarOptions(boolean errorFlag, int... resId);

    RequestOP getCoverOptions();

    RequestOP getCoverOptions(boolean errorFlag, int... resId);

    RequestOP getThumbOptions();

    RequestOP getThumbOptions(boolean errorFlag, int... resId);

    RequestOP getOptions(RequestOP op);
}
