/*
 * Supplies editor brace matching for three token pairs: braces, brackets and parentheses. A static
 * initializer fills a message table that throwNullError uses to build exception text when a
 * @NotNull contract is broken. The constructor builds the pair array and, when
 * ConfigurableHolder.getCurrent() is non-null, flips the shared marked flag on
 * SyntaxHighlighterImpl. throwNullError later reads that flag to choose its message arguments.
 */
package com.intellij.lang.braces;

import com.lorveno.codegenerator.myconfigurable.ConfigurableHolder;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BraceMatcher implements PairedBraceMatcher {
      private final BracePair[] pairs;
      /**
       * Filled once by the static initializer below; throwNullError reads slots 0 through 5, so
       * the table must hold six entries.
       */
      private static final String[] MESSAGES;

      static {
         String[] decoded = new String[6];
         int count = 0;
         String packed = "";
         int packedLength = "".length();
         // Length of the first chunk; each later length is read from the character that follows
         // the previous chunk.
         char chunkLength = '\u001f';
         int index = -1;
         int key = 100;
         boolean lastPart = false;
         // each chunk is prefixed by its length and xor-masked with the key and a position table
         while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
               int mask;
               switch (position % 7) {
               case 0:
                  mask = 38;
                  break;
               case 1:
                  mask = 27;
                  break;
               case 2:
                  mask = 101;
                  break;
               case 3:
                  mask = 89;
                  break;
               case 4:
                  mask = 73;
                  break;
               case 5:
                  mask = 18;
                  break;
               default:
                  mask = 57;
                  break;
               }
               // The mask for each character is the key XORed with a table entry picked by
               // position modulo 7.
               chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Move past the chunk; if data remains, the next char gives the next chunk's length,
            // otherwise finish or switch to the second packed string.
            if ((index += chunkLength) < packedLength) {
               chunkLength = packed.charAt(index);
               continue;
            }
            if (lastPart) {
               break;
            }
            // The second pass uses key 97 and its own first chunk length, then stops after it is
            // consumed.
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            index = -1;
            key = 97;
            lastPart = true;
         }
         MESSAGES = decoded;
      }

      public BraceMatcher() {
         boolean marked = SyntaxHighlighterImpl.isMarked();
         // The false third argument marks each pair as non-structural.
         pairs = new BracePair[]{new BracePair(BraceTokenTypes.LBRACE,BraceTokenTypes.RBRACE,false),new BracePair(BraceTokenTypes.LBRACKET, BraceTokenTypes.RBRACKET,false), new BracePair(BraceTokenTypes.LPARENTH, BraceTokenTypes.RPARENTH,false)};
         // The shared flag is toggled only when a current configurable exists; otherwise the
         // constructor leaves it as it was.
         if (ConfigurableHolder.getCurrent() == null) {
            return;
         }
         SyntaxHighlighterImpl.setMarked(!marked);
      }

        @NotNull
        public BracePair[] getPairs() {
            BracePair[] result = this.pairs;
            // Enforces the @NotNull return contract, reporting through throwNullError with code 0.
            if(result == null) {
               throwNullError(0);
            }

    return result;
}
   
   public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType iElementType,@Nullable IElementType iElementType1) {
     if(iElementType == null) {
        throwNullError(1);
    }
      return true;
    }

   
   /**
    * Returns the given offset unchanged, so the construct start is the brace position itself.
    */
   public int getCodeConstructStart(PsiFile psiFile,int i) {
     return i;
    }

   /**
    * Code 1 builds an IllegalArgumentException from format MESSAGES[2] with three arguments; any
    * other code builds an IllegalStateException from MESSAGES[1] with two. When marked is set, the
    * default branches below fall through into case 1 and overwrite their arguments.
    */
   private static void throwNullError(int index) {
      boolean marked = SyntaxHighlighterImpl.isMarked();
      String format;
      switch (index) {
      case 1:
         format = MESSAGES[2];
         break;
      default:
         format = MESSAGES[1];
         break;
      }

      Object[] args;
      switch (index) {
      case 1:
         args = new Object[3];
         break;
      default:
         args = new Object[2];
         break;
      }

      switch (index) {
      default:
         args[0] = MESSAGES[3];
         if (!marked) {
            break;
         }
      case 1:
         args[0] = MESSAGES[4];
      }

      switch (index) {
      default:
         args[1] = MESSAGES[5];
         if (!marked) {
            break;
         }
      case 1:
         args[1] = MESSAGES[3];
      }

      switch (index) {
      default:
         if (!marked) {
            break;
         }
      case 1:
         args[2] = MESSAGES[0];
      }

      // The formatted message goes into the exception, which is always thrown and never returned.
      String message = String.format(format, args);
      RuntimeException exception;
      switch (index) {
      case 1:
         exception = new IllegalArgumentException(message);
         break;
      default:
         exception = new IllegalStateException(message);
         break;
      }
      throw exception;
   }
}
