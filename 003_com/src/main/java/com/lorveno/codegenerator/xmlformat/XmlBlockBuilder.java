package com.lorveno.codegenerator.xmlformat;

import com.injection.lang.psi.InjectionMarker;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFormatting;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlText;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlBlockBuilder {
   private final XmlFormattingPolicy policy;
   private static final Logger logger;
   private static final String[] encryptedStrings;
   private static final String[] decryptedStrings;

   // decodes the string table that decryptString reads from
   static {
      String[] strings = new String[8];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u0004';
      int position = -1;
      int key = 103;
      boolean secondPart = false;

      while (true) {
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int j = 0;
         do {
            int mix;
            switch (j % 7) {
               case 0:
                  mix = 98;
                  break;
               case 1:
                  mix = 34;
                  break;
               case 2:
                  mix = 79;
                  break;
               case 3:
                  mix = 75;
                  break;
               case 4:
                  mix = 118;
                  break;
               case 5:
                  mix = 115;
                  break;
               default:
                  mix = 39;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mix));
         } while (++j < chars.length);

         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         encoded = "";
         encodedLength = encoded.length();
         chunkLength = '\u001c';
         position = -1;
         key = 124;
         secondPart = true;
      }

      encryptedStrings = strings;
      decryptedStrings = new String[8];
      logger = Logger.getInstance(decryptString(-27090, 31026));
   }

   public XmlBlockBuilder(XmlFormattingPolicy policy) {
      this.policy = policy;
   }

   @NotNull
   public Block wrapBlock(@NotNull ASTNode node, @NotNull Block original, Indent indent, int offset, TextRange range, @Nullable Language baseDialect) {
      return new WrappedBlock(node, this.policy, original, indent, offset, range);
   }

   public Block createTrimmedBlock(ASTNode node, Wrap wrap, Alignment alignment, Indent indent, TextRange textRange) {
      String text = node.getPsi().getContainingFile().getText().substring(textRange.getStartOffset(), textRange.getEndOffset());
      if (StringUtils.isBlank(text)) {
         return null;
      }
      int startOffset = textRange.getStartOffset();
      int endOffset = textRange.getEndOffset();

      int i;
      for(i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (!Character.isWhitespace(c)) {
            startOffset += i;
            break;
         }
      }

      for(i = text.length() - 1; i >= 0; --i) {//trim trailing whitespace
         char c = text.charAt(i);
         if (!Character.isWhitespace(c)) {
            endOffset -= text.length() - 1 - i;
            break;
         }
      }

      return new XmlTextBlock(node, wrap, alignment, this.policy, indent, new TextRange(startOffset, endOffset));
   }

   public Block createTrimmedRangeBlock(ASTNode node, Wrap wrap, Alignment alignment, Indent indent, TextRange textRange) {
      String fileText = node.getPsi().getContainingFile().getText();
      String text = fileText.substring(textRange.getStartOffset(), textRange.getEndOffset());
      if (StringUtils.isBlank(text)) {
         return null;
      }
      int startOffset = textRange.getStartOffset();
      int endOffset = textRange.getEndOffset();

      int i;
      for(i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (!Character.isWhitespace(c)) {
            startOffset += i;
            break;
         }
      }

      for(i = text.length() - 1; i >= 0; --i) {
         char c = text.charAt(i);
         if (!Character.isWhitespace(c)) {
            endOffset -= text.length() - 1 - i;
            break;
         }
      }

      return new XmlTextBlock(node, wrap, alignment, this.policy, indent, new TextRange(startOffset, endOffset));
   }

   public CodeStyleSettings getSettings() {
      return this.policy.getSettings();
   }

   public boolean isBlankText(String childText, ASTNode node) {
      IElementType elementType = node.getElementType();
      if (elementType == XmlElementType.XML_TEXT) {
         childText = childText.trim().replace(decryptString(-27096, 19323), "").replace(decryptString(-27091, -3701), "");
      } else if (elementType == XmlElementType.XML_COMMENT) {
         return true;
      }

      return childText.isEmpty();
   }

   public boolean addInjectedBlocks(List<Block> list, ASTNode node, Wrap wrap, Alignment alignment, Indent indent) {
      PsiFile[] originXmlFile = new PsiFile[1];
      Ref<TextRange> originXmlRange = new Ref();
      Ref<Integer> prefixLen = new Ref();
      Ref<Integer> suffixLen = new Ref();
      Ref<ASTNode> root = new Ref(node);
      PsiLanguageInjectionHost.InjectedPsiVisitor visitor = (injectedPsiFile, places) -> {
         if (places.size() == 1) {
            PsiLanguageInjectionHost.Shred shred = (PsiLanguageInjectionHost.Shred)places.get(0);
            TextRange textRange = shred.getRangeInsideHost();
            PsiLanguageInjectionHost host = shred.getHost();
            if (host != null) {
               ASTNode hostNode = host.getNode();
               if (hostNode != null && node.getTextRange().contains(textRange.shiftRight(hostNode.getStartOffset()))) {
                  TextRange hostRange = textRange;
                  boolean found = hostNode == node;

                  if (!found) {
                     // the host must be an ancestor of the node; shift the range by the offset between them
                     int shift = 0;
                     ASTNode child = node;
                     for(ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
                        shift += parent.getStartOffset() - child.getStartOffset();
                        if (parent == hostNode) {
                           hostRange = hostRange.shiftRight(shift);
                           found = true;
                           break;
                        }
                        child = parent;
                     }
                  }

                  boolean isTextInjected = injectedPsiFile instanceof InjectionMarker && hostNode instanceof XmlText;
                  if (found && !isTextInjected) {
                     originXmlFile[0] = injectedPsiFile;
                     originXmlRange.set(hostRange);
                     prefixLen.set(shred.getPrefix().length());
                     suffixLen.set(shred.getSuffix().length());
                  }
               }
            }
         }
      };
      PsiElement createdElement = node.getPsi();
      PsiFile hostFile = createdElement.getContainingFile();
      InjectedLanguageManager languageManager = InjectedLanguageManager.getInstance(hostFile.getProject());
      languageManager.enumerateEx(createdElement, hostFile, true, visitor);
      if (originXmlFile[0] == null) {
         return false;
      } else {
         Language originXmlLanguage = originXmlFile[0].getLanguage();
         FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forContext(originXmlLanguage, createdElement);
         if (builder == null) {
            return false;
         } else {
            int start = ((TextRange)originXmlRange.get()).getStartOffset();
            int end = ((TextRange)originXmlRange.get()).getEndOffset();
            TextRange rootRange = ((ASTNode)root.get()).getTextRange();
            int rootStart = rootRange.getStartOffset();
            if (start != 0) {
               Block firstBlock = this.createTrimmedBlock(((ASTNode)root.get()).findLeafElementAt(start - 1), wrap, alignment, indent, new TextRange(rootStart, rootStart + start));
               if (firstBlock != null) {
                  list.add(firstBlock);
               }
            }

            this.addBlocks(list, originXmlFile[0].getNode(), indent, rootStart + start, new TextRange((Integer)prefixLen.get(), originXmlFile[0].getTextLength() - (Integer)suffixLen.get()));

            if (end != ((ASTNode)root.get()).getTextLength()) {
               Block lastBlock = this.createTrimmedRangeBlock(((ASTNode)root.get()).findLeafElementAt(end), wrap, alignment, indent, new TextRange(rootStart + end, rootRange.getEndOffset()));
               if (lastBlock != null) {
                  list.add(lastBlock);
               }
            }

            return true;
         }
      }
   }

   public void addBlocks(List<Block> list, ASTNode node, Indent indent, int offset, @Nullable TextRange range) {
      if (range == null || range.getLength() != 0 && !StringUtil.isEmptyOrSpaces(range.substring(node.getText()))) {
         PsiElement psiElement = node.getPsi();
         Language language = psiElement.getLanguage();
         FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forContext(language, psiElement);
         logger.assertTrue(builder != null);
         Block original = builder.createModel(psiElement, this.getSettings()).getRootBlock();
         // a non-blank leaf is always kept, anything else only when it has sub blocks
         if (original.isLeaf() && !node.getText().trim().isEmpty() || !original.getSubBlocks().isEmpty()) {
            Block wrapped = this.wrapBlock(node, original, indent, offset, range, language);
            list.add(wrapped);
         }
      }
   }

   // decodes an entry of the string table on first use and caches it
   private static String decryptString(int id, int seed) {
      int index = (id ^ 0xffff962c) & 0xffff;
      if (decryptedStrings[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int base;
         switch (chars[0] & 0xff) {
            case 0: base = 202; break;
            case 1: base = 37; break;
            case 2: base = 180; break;
            case 3: base = 208; break;
            case 4: base = 151; break;
            case 5: base = 161; break;
            case 6: base = 159; break;
            case 7: base = 22; break;
            case 8: base = 45; break;
            case 9: base = 119; break;
            case 10: base = 110; break;
            case 11: base = 50; break;
            case 12: base = 201; break;
            case 13: base = 91; break;
            case 14: base = 8; break;
            case 15: base = 19; break;
            case 16: base = 86; break;
            case 17: base = 56; break;
            case 18: base = 131; break;
            case 19: base = 143; break;
            case 20: base = 179; break;
            case 21: base = 196; break;
            case 22: base = 54; break;
            case 23: base = 114; break;
            case 24: base = 53; break;
            case 25: base = 121; break;
            case 26: base = 69; break;
            case 27: base = 249; break;
            case 28: base = 224; break;
            case 29: base = 198; break;
            case 30: base = 195; break;
            case 31: base = 20; break;
            case 32: base = 200; break;
            case 33: base = 47; break;
            case 34: base = 15; break;
            case 35: base = 90; break;
            case 36: base = 79; break;
            case 37: base = 125; break;
            case 38: base = 166; break;
            case 39: base = 168; break;
            case 40: base = 192; break;
            case 41: base = 84; break;
            case 42: base = 137; break;
            case 43: base = 246; break;
            case 44: base = 250; break;
            case 45: base = 185; break;
            case 46: base = 33; break;
            case 47: base = 43; break;
            case 48: base = 16; break;
            case 49: base = 97; break;
            case 50: base = 158; break;
            case 51: base = 108; break;
            case 52: base = 212; break;
            case 53: base = 36; break;
            case 54: base = 118; break;
            case 55: base = 230; break;
            case 56: base = 105; break;
            case 57: base = 70; break;
            case 58: base = 112; break;
            case 59: base = 226; break;
            case 60: base = 109; break;
            case 61: base = 58; break;
            case 62: base = 124; break;
            case 63: base = 66; break;
            case 64: base = 170; break;
            case 65: base = 209; break;
            case 66: base = 221; break;
            case 67: base = 68; break;
            case 68: base = 229; break;
            case 69: base = 61; break;
            case 70: base = 14; break;
            case 71: base = 1; break;
            case 72: base = 127; break;
            case 73: base = 183; break;
            case 74: base = 204; break;
            case 75: base = 2; break;
            case 76: base = 57; break;
            case 77: base = 239; break;
            case 78: base = 252; break;
            case 79: base = 141; break;
            case 80: base = 5; break;
            case 81: base = 73; break;
            case 82: base = 181; break;
            case 83: base = 191; break;
            case 84: base = 163; break;
            case 85: base = 62; break;
            case 86: base = 120; break;
            case 87: base = 59; break;
            case 88: base = 48; break;
            case 89: base = 9; break;
            case 90: base = 27; break;
            case 91: base = 223; break;
            case 92: base = 49; break;
            case 93: base = 177; break;
            case 94: base = 75; break;
            case 95: base = 194; break;
            case 96: base = 117; break;
            case 97: base = 0; break;
            case 98: base = 133; break;
            case 99: base = 241; break;
            case 100: base = 11; break;
            case 101: base = 139; break;
            case 102: base = 81; break;
            case 103: base = 207; break;
            case 104: base = 136; break;
            case 105: base = 175; break;
            case 106: base = 13; break;
            case 107: base = 24; break;
            case 108: base = 243; break;
            case 109: base = 128; break;
            case 110: base = 103; break;
            case 111: base = 94; break;
            case 112: base = 102; break;
            case 113: base = 178; break;
            case 114: base = 162; break;
            case 115: base = 247; break;
            case 116: base = 244; break;
            case 117: base = 173; break;
            case 118: base = 149; break;
            case 119: base = 228; break;
            case 120: base = 129; break;
            case 121: base = 41; break;
            case 122: base = 167; break;
            case 123: base = 169; break;
            case 124: base = 7; break;
            case 125: base = 40; break;
            case 126: base = 17; break;
            case 127: base = 253; break;
            case 128: base = 96; break;
            case 129: base = 176; break;
            case 130: base = 236; break;
            case 131: base = 146; break;
            case 132: base = 92; break;
            case 133: base = 85; break;
            case 134: base = 233; break;
            case 135: base = 21; break;
            case 136: base = 140; break;
            case 137: base = 197; break;
            case 138: base = 101; break;
            case 139: base = 210; break;
            case 140: base = 160; break;
            case 141: base = 18; break;
            case 142: base = 203; break;
            case 143: base = 12; break;
            case 144: base = 89; break;
            case 145: base = 77; break;
            case 146: base = 254; break;
            case 147: base = 64; break;
            case 148: base = 76; break;
            case 149: base = 222; break;
            case 150: base = 31; break;
            case 151: base = 32; break;
            case 152: base = 132; break;
            case 153: base = 134; break;
            case 154: base = 111; break;
            case 155: base = 148; break;
            case 156: base = 65; break;
            case 157: base = 187; break;
            case 158: base = 113; break;
            case 159: base = 215; break;
            case 160: base = 26; break;
            case 161: base = 199; break;
            case 162: base = 206; break;
            case 163: base = 135; break;
            case 164: base = 231; break;
            case 165: base = 25; break;
            case 166: base = 193; break;
            case 167: base = 153; break;
            case 168: base = 71; break;
            case 169: base = 10; break;
            case 170: base = 115; break;
            case 171: base = 35; break;
            case 172: base = 156; break;
            case 173: base = 216; break;
            case 174: base = 213; break;
            case 175: base = 87; break;
            case 176: base = 63; break;
            case 177: base = 23; break;
            case 178: base = 245; break;
            case 179: base = 174; break;
            case 180: base = 126; break;
            case 181: base = 88; break;
            case 182: base = 255; break;
            case 183: base = 46; break;
            case 184: base = 4; break;
            case 185: base = 130; break;
            case 186: base = 80; break;
            case 187: base = 60; break;
            case 188: base = 251; break;
            case 189: base = 30; break;
            case 190: base = 78; break;
            case 191: base = 235; break;
            case 192: base = 219; break;
            case 193: base = 72; break;
            case 194: base = 144; break;
            case 195: base = 217; break;
            case 196: base = 186; break;
            case 197: base = 55; break;
            case 198: base = 155; break;
            case 199: base = 99; break;
            case 200: base = 188; break;
            case 201: base = 38; break;
            case 202: base = 104; break;
            case 203: base = 205; break;
            case 204: base = 52; break;
            case 205: base = 165; break;
            case 206: base = 234; break;
            case 207: base = 28; break;
            case 208: base = 98; break;
            case 209: base = 152; break;
            case 210: base = 122; break;
            case 211: base = 74; break;
            case 212: base = 107; break;
            case 213: base = 6; break;
            case 214: base = 172; break;
            case 215: base = 95; break;
            case 216: base = 238; break;
            case 217: base = 145; break;
            case 218: base = 240; break;
            case 219: base = 106; break;
            case 220: base = 123; break;
            case 221: base = 190; break;
            case 222: base = 237; break;
            case 223: base = 232; break;
            case 224: base = 142; break;
            case 225: base = 164; break;
            case 226: base = 100; break;
            case 227: base = 147; break;
            case 228: base = 67; break;
            case 229: base = 29; break;
            case 230: base = 171; break;
            case 231: base = 184; break;
            case 232: base = 211; break;
            case 233: base = 138; break;
            case 234: base = 34; break;
            case 235: base = 42; break;
            case 236: base = 3; break;
            case 237: base = 220; break;
            case 238: base = 116; break;
            case 239: base = 214; break;
            case 240: base = 154; break;
            case 241: base = 83; break;
            case 242: base = 182; break;
            case 243: base = 189; break;
            case 244: base = 39; break;
            case 245: base = 227; break;
            case 246: base = 225; break;
            case 247: base = 82; break;
            case 248: base = 242; break;
            case 249: base = 44; break;
            case 250: base = 93; break;
            case 251: base = 150; break;
            case 252: base = 248; break;
            case 253: base = 157; break;
            case 254: base = 51; break;
            default: base = 218; break;
         }

         int evenKey = (seed & 0xff) - base;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((seed & 0xffff) >>> 8) - base;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }
         decryptedStrings[index] = new String(chars).intern();
      }
      return decryptedStrings[index];
   }
}
