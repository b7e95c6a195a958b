/*
 * Update-check response: a version code and name, a download URL, intro text, a package name and
 * an int channel.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class UpdateInfoEntity extends BaseResp {
    public int channel;
    public Integer versionCode;//更新版本号
    public String downloadUrl;//下载路径
    public String intro;//附加信息
    public String versionName;//更新名称
    public String pkName;
}
