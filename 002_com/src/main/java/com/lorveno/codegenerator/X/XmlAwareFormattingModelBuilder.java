/*
 * Supplies the formatting model for mapper XML files when the plugin profile does not ask for the
 * IDE formatter. createModel chooses between a placeholder model whose single block has no
 * children and an XmlFormattingModel rooted at a MapperXmlBlock. The choice depends on a reformat
 * state stored on the virtual file, the unit-test profile switch and the current command name.
 * buildXmlFormatter is the one place the root block is made, and being protected, it can be
 * overridden by subclasses.
 */
package com.lorveno.codegenerator.X;

import com.lorveno.codegenerator.ai.MapperSupport;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings.PluginSettings;
import com.lorveno.codegenerator.view.ReformatKeys;
import com.google.common.collect.Lists;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.CustomFormattingModelBuilder;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XmlFormattingModel;
import com.intellij.lang.xml.XmlFormattingModelBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlAwareFormattingModelBuilder implements CustomFormattingModelBuilder {
    private XmlFormattingModelBuilder xmlModelBuilder = new XmlFormattingModelBuilder();

    @Override
    public boolean isEngagedToFormat(PsiElement context) {
        PsiFile containingFile = context.getContainingFile();
        // Both conditions must hold: the profile must not prefer the IDE formatter, and the file
        // must be a mapper file. Otherwise the platform's own builders handle the element.
        if (!PluginSettings.getProfile().useIdeaFormatter() && MapperSupport.INSTANCE.isMapperFile(containingFile)) {
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public FormattingModel createModel(FormattingContext formattingContext) {
        PsiElement element = formattingContext.getPsiElement();
        CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
        // Read before either model is built, and used at the end so that a reformat-before-commit
        // command falls back to the placeholder model.
        String currentCommandName = CommandProcessor.getInstance().getCurrentCommandName();
        final VirtualFile virtualFile = element.getContainingFile().getVirtualFile();
        // Placeholder model with one block spanning the element and no sub-blocks, wrap, indent,
        // alignment or spacing, so it gives the formatter nothing to adjust. It is built up front
        // but returned only when the file has no virtual file or the command is
        // reformat-before-commit.
        FormattingModel original = FormattingModelProvider.createFormattingModelForPsiFile(element.getContainingFile(), new Block() {
            @NotNull
            @Override
            public TextRange getTextRange() {
                return element.getTextRange();
            }

            @NotNull
            @Override
            public List<Block> getSubBlocks() {
                return Lists.newArrayList();
            }

            @Nullable
            @Override
            public Wrap getWrap() {
                return null;
            }

            @Nullable
            @Override
            public Indent getIndent() {
                return null;
            }

            @Nullable
            @Override
            public Alignment getAlignment() {
                return null;
            }

            @Nullable
            @Override
            public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
                return null;
            }

            @NotNull
            @Override
            public ChildAttributes getChildAttributes(int newChildIndex) {
                return ChildAttributes.DELEGATE_TO_NEXT_CHILD;
            }

            @Override
            public boolean isIncomplete() {
                return false;
            }

            @Override
            public boolean isLeaf() {
                return false;
            }
        }, settings);
        boolean needUseMyXmlFormat = false;
        // A file with no virtual file cannot carry the reformat state, so it gets the placeholder
        // model.
        if (virtualFile == null) {
            return original;
        }
        ReformatState reformatState = virtualFile.getUserData(ReformatKeys.REFORMAT_STATE);
        if (reformatState != null && reformatState.isReformatting()) {
            long now = System.currentTimeMillis();
            // The state counts only within 1500 ms after its start time. For example, a start of
            // 10000 with now at 11200 gives 1200, inside the window, while now at 11600 gives 1600
            // and the flag stays false; a start time at or after now also fails.
            if (now > reformatState.getStartTime() && now - reformatState.getStartTime() < 1500) {
                needUseMyXmlFormat = true;
            }
        }
        Profile profile = PluginSettings.getProfile();
        // In unit-test mode, the profile's test switch also forces the mapper XML model.
        if (ApplicationManager.getApplication().isUnitTestMode() && profile.getTestWithFormatter()) {
            needUseMyXmlFormat = true;
        }
        // A forced request skips the commit-command check below and goes straight to the mapper
        // block model.
        if (needUseMyXmlFormat) {
            ASTNode astNode = TreeUtil.getFileElement((TreeElement) SourceTreeToPsiMap.psiElementToTree(element));
            FormattingDocumentModelImpl model = FormattingDocumentModelImpl.createOn(element.getContainingFile());
            XmlFormattingModel xmlFormattingModel = new XmlFormattingModel(element.getContainingFile(), buildXmlFormatter(settings, astNode, model), model);
            return xmlFormattingModel;
        }
        if (currentCommandName != null && currentCommandName.equals(FormatterUtil.getReformatBeforeCommitCommandName())) {
            return original;
        }

        // Any other command also reaches the mapper block model, rooted at the file element of the
        // element's tree rather than at the element itself.
        ASTNode astNode = TreeUtil.getFileElement((TreeElement) SourceTreeToPsiMap.psiElementToTree(element));
        FormattingDocumentModelImpl model = FormattingDocumentModelImpl.createOn(element.getContainingFile());
        XmlFormattingModel xmlFormattingModel = new XmlFormattingModel(element.getContainingFile(), buildXmlFormatter(settings, astNode, model), model);
        return xmlFormattingModel;
    }

    protected MapperXmlBlock buildXmlFormatter(CodeStyleSettings settings, ASTNode node,
                                                      FormattingDocumentModelImpl documentModel) {
        // The root block gets only the node and an XmlPolicy built from the settings and the
        // document model; every other argument is null or false.
        return new MapperXmlBlock(node, null, null, new XmlPolicy(settings, documentModel), null, null, false);
    }

}
