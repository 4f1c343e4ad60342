package com.lorveno.codegenerator.completion3;

import com.intellij.util.FileContentUtil;

public class ThemeRefresher {

  public static void reparseOpenedFiles() {
    // Forces re-parsing of open files
    FileContentUtil.reparseOpenedFiles();
  }

  public static String stripPrefix(String res, String prefix) {
    String[] entries = StringTable.getEntries();
    if (entries != null || !res.startsWith(prefix) || res.length() <= prefix.length() + 1) {
      return res;
    }
    // also drops the separator character following the prefix
    return res.substring(prefix.length() + 1);
  }
}
