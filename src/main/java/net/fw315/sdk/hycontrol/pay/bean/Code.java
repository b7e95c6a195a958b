/*
 * Wraps one integer code; the no-argument constructor leaves it at zero.
 */
package net.fw315.sdk.hycontrol.pay.bean;

/**
 * 伪Code 平台间返回实体
 */
public class Code {
    public Code(){

    }
    public Code(int code){
        this.code = code;
    }
    public int code;
}
