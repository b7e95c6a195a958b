package net.fw315.sdk.hycontrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * The WeChat /sns/userinfo answer. It is stored as JSON and handed whole to the pages, so every
 * field of the answer is kept.
 */
public class WxUserInfo implements Serializable {
    /**
     * Field names follow the keys of the answer, so renaming one loses that key.
     */
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;
}
