/*
 * Converts between a project XML file and the path string written in a DOM value, and attaches a
 * reference so the path can be navigated, renamed and completed. fromString and resolve both look
 * the path up in the project-wide map from MapperUtil.getXmlFilesByPath. toString rebuilds the
 * path by cutting the module's source root off the file's location. Completion offers every key of
 * that same map, quoted, with PathInsertHandler attached.
 */
package com.lorveno.codegenerator.dom.converter;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlFileConverter extends Converter<com.intellij.psi.xml.XmlFile>
    implements CustomReferenceConverter<com.intellij.psi.xml.XmlFile> {

  /**
   * A single reference spanning the whole element; it keeps the raw text and context so the file
   * is looked up again on each resolve call.
   */
  private class XmlFileReference implements PsiReference {
    private final PsiElement element;
    private final String rawText;
    private final ConvertContext context;

    public XmlFileReference(PsiElement element, String rawText, ConvertContext context) {
      this.element = element;
      this.rawText = rawText;
      this.context = context;
    }

    @NotNull
    @Override
    public PsiElement getElement() {
      return element;
    }

    @NotNull
    @Override
    public TextRange getRangeInElement() {
      // Covers the element's full text, including the quotes when the element is an attribute
      // value.
      return new TextRange(0, element.getTextLength());
    }

    @Nullable
    @Override
    public PsiElement resolve() {
      return findFile(rawText, context);
    }

    @NotNull
    @Override
    public String getCanonicalText() {
      // Raw text may be null; returning an empty string keeps the @NotNull contract.
      if (rawText == null) {
        return "";
      } else {
        return rawText;
      }
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // Renaming only rewrites attribute values; any other element comes back unchanged.
      XmlAttributeValue attributeValue = element instanceof XmlAttributeValue ? (XmlAttributeValue)element : null;
      if (attributeValue == null) {
        return element;
      }
      XmlAttribute xmlAttribute = attributeValue.getParent() instanceof XmlAttribute
          ? (XmlAttribute)attributeValue.getParent() : null;
      if (xmlAttribute == null) {
        return element;
      }
      // Keeps the directory part and swaps only the file name. For text "a/b/c.xml" in quotes and
      // new name "d.xml", the last slash is at index 4. substring(1, 5) is "a/b/", which gives
      // "a/b/d.xml"; starting at index 1 skips the opening quote.
      int lastIndexOf = element.getText().lastIndexOf("/");
      if (lastIndexOf >= 0) {
        String newValue = element.getText().substring(1, lastIndexOf + 1) + newElementName;
        xmlAttribute.setValue(newValue);
      } else {
        // With no slash, the whole value becomes the new name.
        xmlAttribute.setValue(newElementName);
      }
      return xmlAttribute.getValueElement();
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
      return null;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
      // Compares against a fresh lookup, so the answer follows the current contents of the project
      // map.
      return element.equals(resolve());
    }

    @Override
    public boolean isSoft() {
      return false;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      List<LookupElement> items = Lists.newArrayList();
      // The consumer ignores the file and uses only the map key.
      MapperUtil.getXmlFilesByPath(context.getProject()).forEach(new BiConsumer<String, XmlFile>() {
        private void addItem(String s, XmlFile xmlFile) {
          // The lookup string wraps the key in double quotes.
          items.add(LookupElementBuilder.create("\"" + s + "\"")
              .withInsertHandler(PathInsertHandler.INSTANCE));
        }

        @Override
        public void accept(String s, XmlFile xmlFile) {
          addItem(s, xmlFile);
        }
      });
      return items.toArray(new LookupElement[items.size()]);
    }
  }

  @Nullable
  public XmlFile findFile(@Nullable final String s, final ConvertContext context) {
    // Null raw text resolves to no file.
    if (s == null) {
      return null;
    }
    Map<String, XmlFile> xmlFilesByPath = MapperUtil.getXmlFilesByPath(context.getProject());
    // Only an exact key match resolves; a path that differs in any character gives null.
    return xmlFilesByPath.get(s);
  }

  @Nullable
  public String getPathFromFile(@Nullable XmlFile f, final ConvertContext context) {
    if (f == null) {
      return null;
    }
    VirtualFile virtualFile = f.getVirtualFile();
    Module module = ModuleUtilCore.findModuleForFile(virtualFile, context.getProject());
    String targetPath = null;
    String filePath = virtualFile.toString();
    // Passing false leaves test source roots out, so a file that lies only under a test root gets
    // no path.
    String[] sourceRootUrls = ModuleRootManager.getInstance(module).getSourceRootUrls(false);
    for (String sourceUrl : sourceRootUrls) {
      int index = filePath.indexOf(sourceUrl);
      if (index != -1) {
        int targetIndex = sourceUrl.length() + 1;//include "/" in sourceDir path
        targetPath = filePath.substring(targetIndex);
        // The first matching root wins; if none matches, null is returned.
        break;
      }
    }
    return targetPath;
  }

  @Nullable
  @Override
  public String toString(@Nullable XmlFile dataSource, final ConvertContext context) {
    return getPathFromFile(dataSource, context);
  }

  @Nullable
  @Override
  public XmlFile fromString(@Nullable String s, final ConvertContext context) {
    return findFile(s, context);
  }

  @NotNull
  @Override
  public PsiReference[] createReferences(GenericDomValue<XmlFile> value, PsiElement element, ConvertContext context) {
    // One reference per value, built from the raw text so that a path that does not resolve still
    // gets a reference.
    return new PsiReference[]{
        new XmlFileReference(element, value.getRawText(), context)
    };
  }
}
