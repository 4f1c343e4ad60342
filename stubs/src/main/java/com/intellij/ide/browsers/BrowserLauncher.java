// Stand-in for the IDE's class com.intellij.ide.browsers.BrowserLauncher (the IDE is not on Maven Central).
// There is no browser to open here: the request is printed.
package com.intellij.ide.browsers;

import java.net.URI;

public class BrowserLauncher {
    private static final BrowserLauncher INSTANCE = new BrowserLauncher();

    public static BrowserLauncher getInstance() {
        return INSTANCE;
    }

    public void browse(URI uri) {
        System.out.println("browse " + uri);
    }
}
