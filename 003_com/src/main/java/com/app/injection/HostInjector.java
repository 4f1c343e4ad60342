/*
 * Injects InjectionSupport.LANGUAGE into a PSI injection host through an IntelliJ
 * MultiHostRegistrar. Each static entry point builds a one-off instance. injectWithDelimiters
 * turns on the delimiter flag and injects the host text between its first and last characters,
 * wrapped in the start delimiter and "}". inject instead scans the text for start-delimiter
 * markers and adds one place per marked range within a single injection session.
 */
package com.app.injection;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

public class HostInjector {
   private HostInjector(MultiHostRegistrar t, PsiLanguageInjectionHost h) {
      this.registrar = t;
      this.host = h;
   }

   /**
    * Fluent setter, so injectInterior adds a prefix and suffix instead of nulls.
    */
   private HostInjector withDelimiters() {
      this.useDelimiters = true;
      return this;
   }

   public static void injectWithDelimiters(MultiHostRegistrar registrar, PsiLanguageInjectionHost hst) {
      (new HostInjector(registrar, hst)).withDelimiters().injectInterior();
   }

   public static void inject(MultiHostRegistrar registrar, PsiLanguageInjectionHost hst) {
      (new HostInjector(registrar, hst)).injectMarkedRanges();
   }

   private void injectInterior() {
      int length = this.host.getTextLength();
      // A range from 1 to length-1 would be inverted below two characters; length 5 gives range
      // 1..4, dropping the first and last characters.
      if(length < 2) {
         return;
      }

      TextRange prefixSuffixRanges = new TextRange(1, length - 1);
      MultiHostRegistrar injecting = this.registrar.startInjecting(InjectionSupport.LANGUAGE);
      String prefix = this.useDelimiters?delimiterStart:null;
      String suffix = this.useDelimiters?"}":null;
      PsiLanguageInjectionHost place = this.host;
      injecting.addPlace(prefix, suffix, place, prefixSuffixRanges).doneInjecting();
   }

   // Injects each range from a start delimiter up to the closing brace before the next start delimiter.
   private void injectMarkedRanges() {
      // Opens the session that every addPlace below joins, closed by doneInjecting after the loop.
      this.registrar.startInjecting(InjectionSupport.LANGUAGE);
      DomainObject[] domainObjects = InjectionSupport.getDomainObjects();
      String text = this.host.getText();
      int lastIndex = text.length() - 1;
      int validPlace = Math.max(lastIndex, text.lastIndexOf("}"));
      int processed = 0;

      while(processed < validPlace) {
         // Searching from processed makes each range start after the previous one ended.
         int prefixStart = text.indexOf(delimiterStart, processed);
         if(domainObjects == null) {
            return;
         }
         if(prefixStart == -1) {
            break;
         }

         int nextPrefix = text.indexOf(delimiterStart, prefixStart + delimiterStart.length());
         int searchEnd = nextPrefix != -1?nextPrefix:lastIndex;
         // The range ends just past the last "}" before the next marker; marker at 2, next at 10,
         // "}" at 7 gives range 2..8 and processed 8.
         int suffixStart = text.lastIndexOf("}", searchEnd);
         int suffixEnd;
         if(suffixStart == -1 || suffixStart <= nextPrefix) {
            suffixEnd = lastIndex;
         } else {
            suffixEnd = suffixStart + 1;
         }

         int rangeLength = suffixEnd - prefixStart;
         TextRange range = TextRange.from(prefixStart, rangeLength);
         this.registrar.addPlace((String)null, (String)null, this.host, range);
         processed = prefixStart + rangeLength;
      }

      this.registrar.doneInjecting();
   }

   // XOR-decodes an obfuscated string literal
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 53;
            break;
         case 1:
            key = 31;
            break;
         case 2:
            key = 6;
            break;
         case 3:
            key = 12;
            break;
         case 4:
            key = 52;
            break;
         case 5:
            key = 93;
            break;
         default:
            key = 10;
            break;
         }
         // Each character is XORed with 45 XOR a key picked by position mod 7; index 8 gives 8 % 7
         // = 1, key 31.
         chars[i] = (char)(chars[i] ^ (45 ^ key));
      }
      return new String(chars).intern();
   }

   private final MultiHostRegistrar registrar;
   private final PsiLanguageInjectionHost host;
   private boolean useDelimiters;
   /**
    * Computed once at class load; serves as both the injectInterior prefix and the marker searched
    * for by injectMarkedRanges.
    */
   private static final String delimiterStart = decode("");
}
