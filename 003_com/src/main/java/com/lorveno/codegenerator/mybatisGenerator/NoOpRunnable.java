/*
 * Holds a reference to a PluginInstallListener that it never reads; run returns at once.
 */
package com.lorveno.codegenerator.mybatisGenerator;

// Runnable that does nothing.
class NoOpRunnable implements Runnable {
    final /* synthetic */ PluginInstallListener this$1;

    NoOpRunnable(PluginInstallListener pluginInstallListener) {
        this.this$1 = pluginInstallListener;
    }

    @Override
    public void run() {
    }
}
