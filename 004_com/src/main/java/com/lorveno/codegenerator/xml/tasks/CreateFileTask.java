/*
 * Asks the user, through MapperFolderDialog, for a class name and a target folder, and creates
 * that folder on disk if it is absent. It then resolves the folder in the virtual file system and
 * hands file creation to FileWriteTask inside a write command. Nothing is written if the dialog is
 * cancelled or the folder cannot be resolved; in the second case an error dialog uses the two
 * decoded messages. The project, class and editor fields stay package-visible because
 * FileWriteTask reads them back through its owner reference.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.io.File;

class CreateFileTask implements Runnable { 

   /**
    * Fields are package-private so FileWriteTask can reach project and editor through its owner
    * reference.
    */
   final MapperIntention owner;
   final Project project;
   final PsiClass psiClass;
   final Editor editor;
   /**
    * Decoded once at class load: index 0 is the error dialog message and index 1 its title, both
    * used in run.
    */
   private static final String[] messages;

   // 分段解码字符串表。
   static {
      // The table holds two entries, so the encoded text carries at most two chunks.
      String[] table = new String[2];
      int index = 0;
      String encoded = "";
      int length = "".length();
      int chunkLength = 19;
      int pos = -1;
      while (true) {
         pos++;
         // Each chunk starts one char after the previous length marker, so pos is advanced past it
         // first.
         char[] charResult = encoded.substring(pos, pos + chunkLength).toCharArray();
         final int j = charResult.length;
         int key = 65;
         int cFlag = 0;
         while (j > cFlag) {
            // Every char is XORed with the key combined with one of seven constants chosen by
            // position mod 7, so position 7 reuses the constant of position 0.
            switch (cFlag % 7) {
               case 0:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 30));
                  break;
               case 1:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 58));
                  break;
               case 2:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 91));
                  break;
               case 3:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 82));
                  break;
               case 4:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 119));
                  break;
               case 5:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 63));
                  break;
               default:
                  charResult[cFlag] = (char) (charResult[cFlag] ^ (key ^ 22));
                  break;
            }
            cFlag++;
         }
         table[index++] = new String(charResult).intern();
         pos += chunkLength;
         if (pos < length) {
            // The char right after a chunk holds the next chunk's length; once pos reaches the
            // end, decoding stops.
            chunkLength = encoded.charAt(pos);
         } else {
            break;
         }
      }
      messages = table;
   }

   CreateFileTask(MapperIntention owner, Project project, PsiClass psiClass, Editor editor) {
      this.owner = owner;
      this.project = project;
      this.psiClass = psiClass;
      this.editor = editor;
   }

   @Override
   public void run() {
    MapperFolderDialog dialog = new MapperFolderDialog(project, psiClass);
    // showAndGet returns false when the dialog is cancelled, and then no folder or file is
    // created.
    if (!dialog.showAndGet()) {
       return;
    }
    String className = dialog.getClassName();

    String folder = dialog.getSelectedFolder();

    // 首先判断folder是否存在，不存在会新建目录。
    File folderFile = new File(folder);
    // The result of mkdirs is not checked; a folder that still does not exist leads to the null
    // check below.
    if (!folderFile.exists()) {
       folderFile.mkdirs();
    }
    VirtualFile virtualFolder = LocalFileSystem.getInstance().findFileByIoFile(folderFile);
    if (virtualFolder == null) {
       Messages.showErrorDialog(project, messages[0], messages[1]);
       return;
    }
    PsiDirectory newFileDir = PsiManager.getInstance(project).findDirectory(virtualFolder);
    String namespaceName = psiClass.getQualifiedName();
    // The write runs as an undoable command under the write lock; className becomes the file name
    // and the class's qualified name becomes the namespace.
    WriteCommandAction.runWriteCommandAction(project, new FileWriteTask(this, className, folder, namespaceName, newFileDir));
   }


}
