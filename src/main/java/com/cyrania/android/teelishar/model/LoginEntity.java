/*
 * Login response in the older format. It adds to BaseOldResp's status and message the user record
 * in items, a list of openid, nickname and sex entries, and a url. Names such as HeadUrl and
 * Brand_ID keep their JSON spelling because Gson matches field names exactly when there is no
 * annotation.
 */
package com.cyrania.android.teelishar.model;

import java.util.List;

public class LoginEntity extends BaseOldResp {

    public ItemsEntity items;

    public List<ListsItemEntity> lists;

    public String url;

    public static class ListsItemEntity {

        public String openid;
        public String nickname;
        public String sex;

    }

    public static class ItemsEntity {
        public String Brands;
        public String HeadUrl;
        public int bid;//品牌id
        public String uid;//用户登录标识

        public Long ID;
        public String ManagerUserView;
        public String Phone;
        public String UserName;
        public String WeChat;
        public String Name;//真实的名字
    }

    public static class BrandListEntity {
        public Long Brand_ID;
        public String AuthorizationCode;//品牌认证码
        public String BrandName;//品牌名称
        public String BrandLevelName;//品牌层级名称

    }
}
