/*
 * Models WeChat payment responses as plain public fields: an id, a message and a nested data
 * object that carries the signed parameters needed to start a payment.
 */
package net.fw315.sdk.hycontrol.pay.bean;

/**
 * 微信支付实体
 */
public class WXPayBean {
    public int id;
    public String messages;
    public Data data;
    public static class Data {
        public String appid;	//微信支付分配的公众账号ID（企业号corpid即为此appId）
        public String noncestr;	//随机字符串
        public String partnerid;// 微信支付分配的商户号
        public String prepayid;//	微信返回的支付交易会话ID
        public String sign;//签名
        public String timestamp;//时间戳
    }
    /**
     * 升级支付
     */
    public static class UpgradeWXPay {
        public int id;
        public String messages;
        public Data data;

        public static class Data {
            public int CustomerUpgradeApply_ID;
            /**
             * The upgrade response nests the same six signing fields one level deeper, under
             * result, beside the apply id.
             */
            public Result result;

            public static class Result {
                public String appid;
                public String noncestr;
                public String partnerid;
                public String prepayid;
                public String sign;
                public String timestamp;
            }
        }
    }
}
