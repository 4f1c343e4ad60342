package com.intellij.lang.braces;

import com.intellij.lang.parsing.ColorSettingNames;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SyntaxColorSettings implements ColorSettingsPage {
      private static final AttributesDescriptor[] DESCRIPTORS;
      private static final String[] TEXTS;
      
      @NotNull
   public String getDisplayName() {
     String displayName = ColorSettingNames.LANGUAGE.getDisplayName();
      if(displayName == null) {
         throwNullError(0);
      }

    return displayName;
}
   
   public Icon getIcon() {
     return FileTypeConstants.FILE_TYPE.getIcon();
    }
   
   @NotNull
   public AttributesDescriptor[] getAttributeDescriptors() {
      AttributesDescriptor[] descriptors = DESCRIPTORS;
      if(descriptors == null) {
         throwNullError(1);
      }

    return descriptors;
}
   
   @NotNull
   public ColorDescriptor[] getColorDescriptors() {
      ColorDescriptor[] descriptors = ColorDescriptor.EMPTY_ARRAY;
      if(descriptors == null) {
         throwNullError(2);
      }

    return descriptors;
}
   
   @NotNull
   public SyntaxHighlighter getHighlighter() {
     SyntaxHighlighterImpl highlighter = new SyntaxHighlighterImpl();
      if(highlighter == null) {
         throwNullError(3);
      }

    return highlighter;
}
   
      @NotNull
   public String getDemoText() {
     String demoText = TEXTS[16];
      if(demoText == null) {
         throwNullError(4);
      }

    return demoText;
}
   
   public Map<String,TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
      HashMap map = new HashMap();
     map.put(TEXTS[18], SyntaxHighlighterImpl.TAGGED_TEXT);
    return map;
}

   private static void throwNullError(int index) {
      boolean active = SyntaxHighlighterImpl.isActive();
      String format = TEXTS[2];
      Object[] args = new Object[2];
      args[0] = TEXTS[14];
      switch (index) {
      default:
         args[1] = TEXTS[6];
         if (active) {
            break;
         }
      case 1:
         args[1] = TEXTS[7];
         if (active) {
            break;
         }
      case 2:
         args[1] = TEXTS[8];
         if (active) {
            break;
         }
      case 3:
         args[1] = TEXTS[9];
         if (active) {
            break;
         }
      case 4:
         args[1] = TEXTS[19];
      }

      String message = String.format(format, args);
      throw new IllegalStateException(message);
   }

   static {
      String[] decoded = new String[21];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int index = -1;
      int key = 70;
      boolean lastPart = false;
      // each chunk is prefixed by its length and xor-masked with the key and a position table
      while (true) {
         index++;
         char[] chars = packed.substring(index, index + chunkLength).toCharArray();
         for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
            case 0:
               mask = 46;
               break;
            case 1:
               mask = 23;
               break;
            case 2:
               mask = 32;
               break;
            case 3:
               mask = 81;
               break;
            case 4:
               mask = 54;
               break;
            case 5:
               mask = 40;
               break;
            default:
               mask = 33;
               break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            continue;
         }
         if (lastPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u000b';
         index = -1;
         key = 77;
         lastPart = true;
      }
      TEXTS = decoded;
      DESCRIPTORS = new AttributesDescriptor[]{new AttributesDescriptor(TEXTS[0], SyntaxHighlighterImpl.PRIMARY_TEXT), new AttributesDescriptor(TEXTS[17], SyntaxHighlighterImpl.SECONDARY_TEXT), new AttributesDescriptor(TEXTS[11], SyntaxHighlighterImpl.TERTIARY_TEXT), new AttributesDescriptor(TEXTS[20], SyntaxHighlighterImpl.ACCENT_TEXT), new AttributesDescriptor(TEXTS[13], SyntaxHighlighterImpl.IDENTIFIER), new AttributesDescriptor(TEXTS[1], SyntaxHighlighterImpl.STRING), new AttributesDescriptor(TEXTS[5], SyntaxHighlighterImpl.NUMBER), new AttributesDescriptor(TEXTS[12], SyntaxHighlighterImpl.COMMA), new AttributesDescriptor(TEXTS[15], SyntaxHighlighterImpl.PARENTHESES), new AttributesDescriptor(TEXTS[4], SyntaxHighlighterImpl.BRACKETS), new AttributesDescriptor(TEXTS[10], SyntaxHighlighterImpl.BRACES), new AttributesDescriptor(TEXTS[3], SyntaxHighlighterImpl.TAGGED_TEXT)};
   }
}
