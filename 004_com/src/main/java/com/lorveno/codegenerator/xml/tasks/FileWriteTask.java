/*
 * Creates the mapper XML file under a write action, which CreateFileTask arranges. It renders the
 * text with MapperIntention.render and creates an empty file named after the class plus a decoded
 * suffix. The text is inserted through the file's document, postponed PSI operations are flushed,
 * and the caret moves into the new file. The project and editor come from the owning
 * CreateFileTask. If file creation or editing throws IncorrectOperationException, an error hint
 * appears in the original editor.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

class FileWriteTask implements Runnable {
  
   final CreateFileTask owner;
   final String fileName;
   final String directoryPath;
   final String qualifiedName;
   final PsiDirectory targetDirectory;
   /**
    * Index 0 is the suffix appended to fileName when the file is created; index 1 is the error
    * hint text.
    */
   private static final String[] messages;

   // 分段解码字符串表。
   static {
      String[] table = new String[2];
      int index = 0;
      String encoded = "";
      int length = "".length();
      // Only the first chunk length is fixed; later lengths are read from the char that follows
      // each chunk.
      int chunkLength = 4;
      int pos = -1;
      while (true) {
         pos++;
         char[] charResult = encoded.substring(pos, pos + chunkLength).toCharArray();
         final int j = charResult.length;
         int key = 105;
         int cFlag = 0;
         while (j>cFlag){
            // Each char is XORed with key 105 combined with a constant picked by its position mod
            // 7.
            switch (cFlag%7){
               case 0:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 44));
                  break;
               case 1:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 111));
                  break;
               case 2:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 26));
                  break;
               case 3:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 19));
                  break;
               case 4:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 106));
                  break;
               case 5:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 5));
                  break;
               default:
                  charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 47));
                  break;
            }
            cFlag ++;
         }
         table[index++] = new String(charResult).intern();
         pos += chunkLength;
         if (pos < length) {
            chunkLength = encoded.charAt(pos);
         } else {
            break;
         }
      }
      messages = table;
   }
  
   FileWriteTask(CreateFileTask owner, String fileName, String directoryPath, String qualifiedName, PsiDirectory targetDirectory) {
      this.owner = owner;
      this.fileName = fileName;
      this.directoryPath = directoryPath;
      this.qualifiedName = qualifiedName;
      this.targetDirectory = targetDirectory;
   }

   @Override
   public void run() {
      // render is called outside the try, so an exception thrown there is not turned into an error
      // hint.
      String xmlText = MapperIntention.render(fileName, directoryPath, qualifiedName);

      try {
         // createFile throws IncorrectOperationException when the file cannot be created, for
         // example when the name is already taken in that directory.
         PsiFile file = targetDirectory.createFile(fileName + messages[0]);
         PsiDocumentManager manager = PsiDocumentManager.getInstance(owner.project);
         Document document = manager.getDocument(file);
         // The new file is empty, so replacing the empty range at offset 0 makes the document
         // exactly xmlText.
         document.replaceString(0, 0, xmlText);
         // Document edits leave the PSI blocked until postponed operations run; unblocking here
         // lets positionCursor see the inserted text.
         manager.doPostponedOperationsAndUnblockDocument(document);
         CodeInsightUtil.positionCursor(owner.project, file, file);
      } catch (IncorrectOperationException e) {
         HintManager.getInstance().showErrorHint(owner.editor, messages[1]);
      }

   }
}
