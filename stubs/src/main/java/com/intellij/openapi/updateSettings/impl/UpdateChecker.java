// Stand-in for IntelliJ IDEA's com.intellij.openapi.updateSettings.impl.UpdateChecker (the plugin update check); the
// code names only the class, for its logger.
package com.intellij.openapi.updateSettings.impl;

public final class UpdateChecker {
}
