/*
 * Describes a WeChat order request as public string fields, with a nested parameter holder and a
 * readable dump for logging. The amount is a string in cents, so one yuan is sent as 100.
 */
package net.fw315.sdk.hycontrol.pay.bean;

/**
 * 微信支付实体
 */
public class WeChatPayBean {
      public String AppId ;//微信支付   *必填
      public String Body ;//商品描述      *必填
      public String Detail ;//商品详情   非必填
      public String OutTradeNo ;//商户网站唯一订单号，由支付服务内部生成    非必填
      public String TotalFee ;//所有金额都是以分作为单位的   *必填
      public String SpbillCreateIp ;//客户端IP               *必填
      public String NotifyUrl;//微信支付成功返回的URL   *必填
      public String TradeType ;//支付方式                 *必填
      public String isPayType ;//支付类型
      public String OrderVerify;//(是)	string	用户微信登陆生成的唯一标识
    /**
     * A smaller parameter set keyed by the user's openid; its constructor stores all five
     * arguments as given, without checks.
     */
    public static class WeChatPayParam {
        public String appId;
        public String Body;
        public String Detail;
        public String PayMethod;
        public String openid;
        public WeChatPayParam(String appId, String Body, String Detail,
                              String PayMethod, String openid){
            this.appId = appId;
            this.Body = Body;
            this.Detail = Detail;
            this.PayMethod = PayMethod;
            this.openid =openid;
        }
    }

    @Override
    public String toString() {
        // Labels the dump WXPay and prints all ten order fields, with OrderVerify before
        // isPayType; a null field shows as 'null' inside its quotes.
        return "WXPay{" +
                "AppId='" + AppId + '\'' +
                ", Body='" + Body + '\'' +
                ", Detail='" + Detail + '\'' +
                ", OutTradeNo='" + OutTradeNo + '\'' +
                ", TotalFee='" + TotalFee + '\'' +
                ", SpbillCreateIp='" + SpbillCreateIp + '\'' +
                ", NotifyUrl='" + NotifyUrl + '\'' +
                ", TradeType='" + TradeType + '\'' +
                ", OrderVerify='" + OrderVerify + '\'' +
                ", isPayType='" + isPayType + '\'' +
                '}';
    }
}
