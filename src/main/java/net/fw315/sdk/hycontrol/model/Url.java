/*
 * Holds one url string in a public field.
 */
package net.fw315.sdk.hycontrol.model;

public class Url {

    /**
     * url : https://www.baidu.com
     */
    public String url;
}
