/*
 * On an action event, turns the project's loaded CodeGeneratorSettings profile into JSON with
 * Gson, writes it as UTF-8 and opens a new temporary directory in the desktop file browser. The
 * file name joins the selected export name, a timestamp from DateFormatter and a suffix built once
 * in the static initializer. Any IOException is printed and otherwise ignored.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.completion3.DateFormatter;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.intellij.openapi.project.Project;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.text.Charsets;

import org.apache.commons.io.IOUtils;

class ProfileExportListener implements ActionListener {
   final Project project;
   final GeneratorDialog this$0;
   private static final String exportFileSuffix;

   ProfileExportListener(GeneratorDialog generatorDialog, Project project) {
      this.this$0 = generatorDialog;
      this.project = project;
   }

   public void actionPerformed(ActionEvent event) {
      String json = new Gson().toJson(CodeGeneratorSettings.loadProfile(this.project));
      // The name is the selected item, then the timestamp, then exportFileSuffix; a later export
      // of the same item gets a new timestamp.
      String fileName = this.this$0.exportNameCombo.getSelectedItem().toString() + DateFormatter.getTimestamp() + exportFileSuffix;
      File dir = Files.createTempDir();
      // The path string is the temporary directory's path followed directly by the file name.
      File file = new File(dir + "" + fileName);

      try {
         FileOutputStream out = new FileOutputStream(file);
         IOUtils.write(json, out, Charsets.UTF_8);
         out.close();
         // The directory is opened only after the write and close succeed; an IOException from
         // either skips it.
         Desktop.getDesktop().open(dir);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   static {
      // Each character is XORed with 1 ^ key, where the key cycles through seven values by
      // position (i % 7). The result is interned as the file suffix.
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 95;
            break;
         case 1:
            key = 50;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 95;
            break;
         case 4:
            key = 107;
            break;
         case 5:
            key = 124;
            break;
         default:
            key = 97;
         }

         chars[i] = (char)(c ^ (1 ^ key));
      }

      exportFileSuffix = (new String(chars)).intern();
   }
}
