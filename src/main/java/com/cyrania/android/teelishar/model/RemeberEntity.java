/*
 * Model that pairs an acc string with a pwd string.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class RemeberEntity extends BaseResp {

    public String acc;
    public String pwd;
}
