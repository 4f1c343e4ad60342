/*
 * Visits a mapper XML file after formatting, using a PostFormatProcessorHelper to track the range
 * being reformatted, and a document model plus the file's indent options to build indentation
 * strings. formatElement visits a single element; formatRange first records the requested range,
 * visits the whole file and returns the range the helper ends with.
 */
package com.lorveno.codegenerator.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessorHelper;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class XmlFormatVisitor extends XmlRecursiveElementVisitor {
  private static final Logger log = Logger.getInstance("#com.intellij.psi.impl.source.codeStyle.ImportsFormatter");

  /**
   * Gives line numbers, line starts and text for offsets in the file's document.
   */
  private final FormattingDocumentModelImpl documentModel;
  private final CommonCodeStyleSettings.IndentOptions indentOptions;

  @NonNls private static final String PAGE_TAG = "page";
  @NonNls private static final String IMPORT_ATTR = "import";
  private final PostFormatProcessorHelper formatHelper;

  public XmlFormatVisitor(@NotNull CodeStyleSettings settings, @NotNull PsiFile file) {
    formatHelper = new PostFormatProcessorHelper(settings.getCommonSettings(XMLLanguage.INSTANCE));
    documentModel = FormattingDocumentModelImpl.createOn(file);
    indentOptions = settings.getIndentOptionsByFile(file);
  }

  private static boolean isPageTag(XmlTag tag) {
    //noinspection HardCodedStringLiteral
    return PAGE_TAG.equals(tag.getName());
  }

  @Override
  public void visitXmlText(XmlText element) {
    PsiElement parent = element.getParent();
    if (parent instanceof XmlTag && ObjectUtils.tryCast(parent, XmlTag.class).getName().equals("if")) {
    }
  }

  /**
   * Splits s at each comma and puts every piece after the first on its own line, trimmed and
   * prefixed with the indent for lineIndent; e.g. "a, b" becomes "a," then a newline, the indent
   * and "b".
   */
  private String joinWithIndent(int lineIndent, String s) {
    StringBuilder result = new StringBuilder();
    String joiner = getLineIndent(lineIndent);
    String[] split = s.split(",");
    // The check matters for a string of only commas: "," splits into zero pieces, giving an empty
    // result.
    if (split.length >= 1) {
      result.append(split[0]);
      for (int i = 1; i < split.length; i++) {
        String str = split[i];
        result.append(',');
        result.append('\n');
        result.append(joiner);
        result.append(str.trim());
      }
    }
    return result.toString();
  }

  /**
   * Builds whitespace reaching offset's column: the line's own leading spaces and tabs, then one
   * column per character between the first non-blank and offset. For a line starting at 100 with
   * four spaces and offset 111, that is four copied characters plus seven new ones.
   */
  private String getLineIndent(final int offset) {
    final StringBuffer result = new StringBuffer();
    int lineStart = documentModel.getLineStartOffset(documentModel.getLineNumber(offset));
    int firstNonSpaceChar = CharArrayUtil.shiftForward(documentModel.getDocument().getCharsSequence(), lineStart, " \t");
    final CharSequence text = documentModel.getText(new TextRange(lineStart, firstNonSpaceChar));
    if (text != null) {
      result.append(text.toString());
    }
    appendIndent(result, offset - firstNonSpaceChar);

    return result.toString();
  }

  private void appendIndent(StringBuffer result, int length) {
    // With real tabs, columns split into tabs and spaces: a length of 10 with TAB_SIZE 4 gives two
    // tabs and two spaces; smart tabs or space-only settings use spaces alone.
    if (indentOptions.USE_TAB_CHARACTER && !indentOptions.SMART_TABS) {
      int tabs = length / indentOptions.TAB_SIZE;
      int spaces = length - (tabs * indentOptions.TAB_SIZE);
      StringUtil.repeatSymbol(result, '\t', tabs);
      StringUtil.repeatSymbol(result, ' ', spaces);
    }
    else {
      StringUtil.repeatSymbol(result, ' ', length);
    }
  }

  /**
   * Returns the first direct child that is an attribute value token, or null when the attribute
   * has none.
   */
  private static ASTNode findAttributeValueToken(ASTNode attribute) {
    for (ASTNode attChild = attribute.getFirstChildNode(); attChild != null; attChild = attChild.getTreeNext()) {
      if (attChild.getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
        return attChild;
      }
    }
    return null;
  }

  private static boolean isImportAttribute(XmlAttribute element) {
    //noinspection HardCodedStringLiteral
    return IMPORT_ATTR.equals(element.getName());
  }

  protected void updateResultRange(int lengthShift, int endOffset)
  {
    formatHelper.updateResultRange(lengthShift, endOffset);
  }

  protected boolean isPartlyInRange(PsiElement element) {
    return formatHelper.isElementPartlyInRange(element);
  }

  protected boolean isFullyInRange(PsiElement element) {
    return formatHelper.isElementFullyInRange(element);
  }


  public PsiElement formatElement(PsiElement element) {
    log.assertTrue(element.isValid());
    element.accept(this);
    return element;
  }

  public TextRange formatRange(PsiFile psiFile,
                               TextRange textRange) {
    // The range must be set before visiting, since isPartlyInRange and isFullyInRange ask the
    // helper about it.
    formatHelper.setResultTextRange(textRange);
    psiFile.accept(this);
    return formatHelper.getResultTextRange();
  }
}
