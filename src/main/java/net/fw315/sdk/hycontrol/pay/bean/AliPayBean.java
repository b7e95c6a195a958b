/*
 * Holds the fields of an Alipay order as public mutable strings, including the amount, with no
 * validation.
 */
package net.fw315.sdk.hycontrol.pay.bean;

/**
 * AliPayBean 支付宝支付实体
 */
public class AliPayBean {
    public String Subject;
    public String Body;
    public String OutTradeNo;
    public String TotalAmount;

    public String AppId;
    public String PassbackParams;
    public String CallbackUrl;
    public String OrderVerify;
}
