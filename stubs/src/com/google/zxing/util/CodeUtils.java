// Stand-in for the zxing capture module's CodeUtils (not served): only the members this project calls.
// The module's own rule for "handling" a scanned code is unknown, so the text comes back as scanned.
package com.google.zxing.util;

public class CodeUtils {

    public static String handleCodeString(String code) {
        return code;
    }
}
