/*
 * Login response model holding the user id, token, nickname, phone and a field named s.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class LoginNewSysEntity extends BaseResp{

    public String s;
    public Long userId;
    public String token;
    public String nickName;
    public String phone;

}
