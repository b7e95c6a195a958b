/*
 * Plain holder for a package name and a version name.
 */
package com.cyrania.android.teelishar.model;

public class Version {

	public String packageName;
	public String versionName;
}
