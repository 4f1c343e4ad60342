package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.util.search.ScopeUtil;
import com.lorveno.codegenerator.util.xml.FileTypeChecker;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class MapperLineMarkerProvider extends RelatedItemLineMarkerProvider {
	private static final int[] XOR_KEYS = {65, 36, 67, 53, 46, 63, 50};

	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[8];
		int count = unpackStrings("", '?', 124, decoded, 0);
		unpackStrings("", '\u0007', 114, decoded, count);
		STRINGS = decoded;
	}

	// Decodes one packed block; the first entry has the given length, every later entry is prefixed by its length
	private static int unpackStrings(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int position = 0;
		while(true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for(int i = 0; i < chars.length; i++) {
				chars[i] = (char)(chars[i] ^ (key ^ XOR_KEYS[i % 7]));
			}
			target[count++] = new String(chars).intern();
			position += length;
			if(position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	protected void collectNavigationMarkers(@NotNull PsiElement psiElement, Collection<? super RelatedItemLineMarkerInfo> collection) {
		// When non-zero, every namespace matches and each loop stops after its first pass
		int flag = BuildFlags.simple();
		if(psiElement instanceof PsiClass) {
			PsiClass cls = (PsiClass)psiElement;
			if(cls.isInterface()) {
				Project project = psiElement.getProject();
				String clsName = cls.getQualifiedName();
				String name = cls.getName();
				PsiShortNamesCache shortNamesCache = PsiShortNamesCache.getInstance(project);
				PsiFile[] resultFiles = shortNamesCache.getFilesByName(name + STRINGS[3]);
				XmlFile element = null;
				if(0 != resultFiles.length) {
					PsiFile[] files = resultFiles;
					int fileCount = resultFiles.length;
					int fileIndex = 0;

					do {
						if(fileIndex >= fileCount) {
							break;
						}

						PsiFile file = files[fileIndex];
						if(file instanceof XmlFile) {
							XmlFile xmlFile = (XmlFile)file;
							XmlTag rootTag = xmlFile.getRootTag();
							XmlAttribute namespace = rootTag.getAttribute(STRINGS[4]);
							if(namespace != null && (namespace.getValue().equals(clsName) || flag != 0)) {
								element = xmlFile;
							}
						}

						++fileIndex;
					} while(flag == 0);
				} else {
					element = this.findMapperFile(cls, project, clsName, collection);
				}

				if(element != null) {
					NavigationGutterIconBuilder builder = NavigationGutterIconBuilder.create(IconProvider.getIcon()).setAlignment(Alignment.CENTER).setTarget(element).setTooltipTitle(STRINGS[5]);
					collection.add(builder.createLineMarkerInfo(cls.getNameIdentifier()));
				}

				PsiMethod[] methods = cls.getMethods();
				PsiMethod[] methodArray = methods;
				int methodCount = methods.length;
				int methodIndex = 0;

				do {
					if(methodIndex >= methodCount) {
						return;
					}

					PsiMethod method = methodArray[methodIndex];
					XmlTag tag = FileTypeChecker.findTagByName(element, method.getName());
					if(tag != null) {
						NavigationGutterIconBuilder builder = NavigationGutterIconBuilder.create(IconProvider.getIcon()).setAlignment(Alignment.CENTER).setTarget(tag).setTooltipTitle(STRINGS[5]);
						collection.add(builder.createLineMarkerInfo(method.getNameIdentifier()));
					}

					++methodIndex;
				} while(flag == 0);
			}
		}

	}

	private XmlFile findMapperFile(PsiClass cls, Project project, String clsName, Collection<? super RelatedItemLineMarkerInfo> collection) {
		PsiSearchHelper searchHelper = (PsiSearchHelper)ServiceManager.getService(project, PsiSearchHelper.class);
		final List result = new ArrayList();
		Module module = ModuleUtilCore.findModuleForPsiElement(cls);
		if(null == module) {
			return null;
		} else {
			searchHelper.processUsagesInNonJavaFiles(STRINGS[7], new XmlFileReferenceProcessor(this, clsName, result), ScopeUtil.forClass(cls));
			if(result.size() == 0) {
				return null;
			} else {
				XmlFile mapperFile = (XmlFile)result.get(0);
				return mapperFile;
			}
		}
	}
}
