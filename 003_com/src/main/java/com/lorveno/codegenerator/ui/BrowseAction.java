/*
 * Runnable that opens the class's constant URL in the default browser through IntelliJ's
 * BrowserUtil.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.ide.BrowserUtil;

class BrowseAction implements Runnable {
  private static final String url = "";

  final PreviewDialog owner;

  BrowseAction(PreviewDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    BrowserUtil.browse(url);
  }
}
