/*
 * ShareUtils declares no fields or methods; it only adds the type to this package.
 */
package com.cyrania.android.teelishar.util;

public class ShareUtils {
}
