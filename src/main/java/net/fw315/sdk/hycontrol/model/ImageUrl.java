/*
 * Wraps a list of strings in the field data; toString prints the list through its own toString.
 */
package net.fw315.sdk.hycontrol.model;

import java.util.List;

public class ImageUrl {
    public List<String> data;

    @Override
    public String toString() {
        return "ImageUrl{" +
                "data=" + data +
                '}';
    }
}
