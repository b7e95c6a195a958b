/*
 * Pairs a state string and an install flag for WeChat and for Alipay; both flags are held as
 * strings.
 */
package net.fw315.sdk.hycontrol.pay.bean;

/**
 * 获取用户是否安装相关APP应用的实体
 */

public class PayAppBean {
   public Weixin weixin;
   public Alipay alipay;
   public static class Weixin {
      public String state;
      public String isInstall;
   }
   public static class Alipay {
      public String state;
      public String isInstall;
   }
}
