// Stand-in for the IDE's class com.intellij.ide.BrowserUtil (the IDE is not on Maven Central).
// There is no browser to open here: the request is printed.
package com.intellij.ide;

import java.net.URL;

public class BrowserUtil {
    public static void browse(URL url) {
        System.out.println("browse " + url);
    }

    public static void browse(String url) {
        System.out.println("browse " + url);
    }
}
