package com.intellij.lang.classref;

import com.google.common.collect.Lists;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lang.param.BinaryExpression;
import com.intellij.lang.param.ExpressionElementType;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceSet;
import com.intellij.util.PlatformIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.lorveno.codegenerator.reference.ClassMemberReference;
import com.lorveno.codegenerator.reference.ParamReference;

abstract class ListElementBase extends ASTWrapper {
  protected ListElementBase(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public ItemPresentation getPresentation() {
    return new PresentationData(getIdentifier().getText(),
                                null,
                                PlatformIcons.PARAMETER_ICON,
                                null);
  }

  private PsiElement getIdentifier() {
    return findNotNullChildByType(BraceTokenTypes.IDENTIFIER);
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    List<PsiReference> references = Lists.newArrayList();
    final String text = getText();
    final TextRange valueTextRange = ElementManipulators.getValueTextRange(this);
    final PsiElement parent = getParent();
    if (parent instanceof BinaryExpression) {
      BinaryExpression binaryExpression = (BinaryExpression)parent;
      final ExpressionElementType operationSign = binaryExpression.getOperationSign();
      if (operationSign.equals(BraceTokenTypes.INSTANCEOF_KEYWORD)) {
        if (this.equals(binaryExpression.getRightOperand())) {
          JavaClassReferenceProvider provider = new JavaClassReferenceProvider();
          final JavaClassReference[] allReferences =
            new JavaClassReferenceSet(getText(), this, valueTextRange.getStartOffset(), false, provider).getAllReferences();
          references.addAll(Arrays.asList(allReferences));
          return references.toArray(new PsiReference[0]);
        }
      }
    }
    if (!(text.contains("")
          || text.contains(""))) {
      references.add(new ParamReference(this, getText(), getText(), "", valueTextRange, true));
    } else if (text.contains("")
               && !text.contains("")) {
      String[] vals = text.split(MESSAGES[3]);
      int offset = valueTextRange.getStartOffset();
      StringBuilder toBuilder = new StringBuilder();
      for (int i = 0; i < vals.length; i++) {
        String val = vals[i];
        String prev = toBuilder.toString();
        if (i == 0) {
          toBuilder.append(val);
          references.add(new ParamReference(this, val, toBuilder.toString(), "", new TextRange(offset, offset +
                                                                                                        val.length()), true));
        } else {
          toBuilder.append("" + val);
          int end = offset + val.length();
          if (end > valueTextRange.getEndOffset()) {
            end = valueTextRange.getEndOffset();
          }
          references.add(new ParamReference(this, val, toBuilder.toString(), prev, new TextRange(offset, end), true));
        }
        offset += val.length() + 1;
      }
    } else if (text.startsWith("")) {
      // class reference, optionally followed by a member name
      String substring = text.substring(1, text.length());
      String[] classFieldSplit = substring.split("");
      if (classFieldSplit.length >= 1) {
        String className = classFieldSplit[0];
        final JavaClassReferenceProvider providert = new JavaClassReferenceProvider();
        providert.setOption(JavaClassReferenceProvider.ALLOW_DOLLAR_NAMES, true);
        ClassReferenceSet referenceSet = new ClassReferenceSet(this, className, this, valueTextRange.getStartOffset() + 1, false, providert);
        JavaClassReference[] allReferences = referenceSet.getAllReferences();
        references.addAll(Arrays.asList(allReferences));
      }
      if (classFieldSplit.length == 2) {
        String className = classFieldSplit[0];
        String fieldName = classFieldSplit[1];
        int fieldOffset = valueTextRange.getStartOffset() + 1 + className.length() + 1;
        references.add(new ClassMemberReference(this, className, fieldName, fieldOffset));
      }
    }
    return references.toArray(new PsiReference[0]);
  }

  @Override
  public PsiReference getReference() {
    PsiReference[] references = getReferences();
    if (references.length > 0) {
      return references[0];
    }
    return null;
  }

  private static final String[] MESSAGES;

  // Decodes the string table.
  static {
    String[] strings = new String[7];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '>';
    int index = -1;
    decode:
    while (true) {
      int key = 114;
      index++;
      String chunk = blob.substring(index, index + chunkLength);
      int mode = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
          int mask;
          switch (pos % 7) {
            case 0:
              mask = 123;
              break;
            case 1:
              mask = 123;
              break;
            case 2:
              mask = 43;
              break;
            case 3:
              mask = 2;
              break;
            case 4:
              mask = 110;
              break;
            case 5:
              mask = 42;
              break;
            default:
              mask = 115;
              break;
          }
          chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        String decoded = new String(chars).intern();
        switch (mode) {
          case 0:
            strings[count++] = decoded;
            if ((index += chunkLength) < blobLength) {
              chunkLength = blob.charAt(index);
              break;
            }
            MESSAGES = strings;
            break decode;
          default:
            strings[count++] = decoded;
            if ((index += chunkLength) < blobLength) {
              chunkLength = blob.charAt(index);
              continue decode;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0004';
            index = -1;
            break;
        }
        key = 122;
        index++;
        chunk = blob.substring(index, index + chunkLength);
        mode = 0;
      }
    }
  }
}
