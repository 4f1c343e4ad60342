/*
 * Decides when the plugin's own XML block formatter handles a mapper file, and builds the
 * formatting model for it. isEngagedToFormat claims an element only when the settings profile has
 * the IDEA formatter turned off and the containing file is a mapper file. createModel then chooses
 * between two models: a placeholder whose single root block has no sub-blocks, or a full
 * XmlFormattingModel rooted at the file's AST element. The choice depends on a FormattingData mark
 * stored on the virtual file under ReformatActionComponent's key, on the profile's test flag in
 * unit-test mode, and on the name of the command in progress.
 */
package com.lorveno.codegenerator.formatter;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.view.ReformatActionComponent;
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
import com.intellij.openapi.command.CommandProcessorStandIn;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatting model builder that formats the plugin's XML files with its own XML blocks
 * unless the IDEA formatter is configured.
 */
public class CodeGenFormattingModelBuilder implements CustomFormattingModelBuilder {
    private XmlFormattingModelBuilder xmlModelBuilder = new XmlFormattingModelBuilder();
    /**
     * @param element element to format
     * @return  <code>true</code> if the IDEA formatter is not configured and the element's file
     * is handled by this formatter
     */
    @Override
    public boolean isEngagedToFormat(PsiElement element) {
        PsiFile containingFile = element.getContainingFile();
        Profile profile = SettingsProvider.getProfile();
        // Engaged only when the profile does not use the IDEA formatter and the containing file
        // is a mapper file.
        if (!profile.useIdeaFormatter() && XmlMapperUtil.isMapperFile(containingFile)) {
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public FormattingModel createModel(FormattingContext formattingContext) {
        PsiElement psiElement = formattingContext.getPsiElement();
        CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
        // The command name is read before any model is built, so the else branch below can return
        // the placeholder while the IDE runs its reformat-before-commit command.
        String currentCommandName = CommandProcessorStandIn.getCurrentCommandName(CommandProcessor.getInstance());
        VirtualFile virtualFile = psiElement.getContainingFile().getVirtualFile();
        // Placeholder model: one root block spanning only the element's own range, with no
        // sub-blocks, wrap, indent, alignment or spacing, so the formatter is given no structure
        // to rearrange. It is returned when there is no virtual file, or during reformat before
        // commit without a recent mark.
        FormattingModel model = FormattingModelProvider.createFormattingModelForPsiFile(
                psiElement.getContainingFile(), new Block() {
                    @NotNull
                    @Override
                    public TextRange getTextRange() {
                        return psiElement.getTextRange();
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
        // The full model is used when the file was marked for formatting less than 1.5 seconds ago
        // or when running unit tests with the formatter enabled.
        boolean currentIdeaFormatter = false;
        // Without a virtual file there is nowhere to read the FormattingData mark from, so the
        // placeholder is returned.
        if (virtualFile == null) {
            return model;
        }
        FormattingData formattingData = virtualFile.getUserData(ReformatActionComponent.formattingKey);
        if (formattingData != null && formattingData.isEnabled()){
            long currentTime = System.currentTimeMillis();
            // The mark counts only if its timestamp is strictly in the past and under 1500 ms old.
            // With a timestamp of 10000, a current time of 11200 gives 1200 and engages; 11600
            // gives 1600 and does not; 10000 itself fails the strict check.
            if (currentTime > formattingData.getTimestamp() && currentTime -
                    formattingData.getTimestamp() < 1500L) {
                currentIdeaFormatter = true;
            }
        }
        Profile profile = SettingsProvider.getProfile();
        if (ApplicationManager.getApplication().isUnitTestMode() &&
                profile.getTestWithFormatter()){
            currentIdeaFormatter = true;
        }

        if (currentIdeaFormatter) {
            // The element's AST node is walked up to its FileElement, so the root block always
            // covers the whole file even when formatting was requested for a smaller element.
            ASTNode astNode = SourceTreeToPsiMap.psiElementToTree(psiElement);
            FileElement fileElement = TreeUtil.getFileElement((TreeElement) astNode);
            // The same document model is passed both into the XmlPolicy, through
            // createFormattingBlock, and into the XmlFormattingModel, so both work against one
            // view of the file text.
            FormattingDocumentModelImpl documentModel = FormattingDocumentModelImpl.createOn(psiElement.getContainingFile());
            return new XmlFormattingModel(psiElement.getContainingFile(),
                    createFormattingBlock(settings, fileElement, documentModel), documentModel);
        }else {
            // Without a recent mark, the placeholder is still used for the reformat-before-commit
            // command. Any other command falls through and gets the same full model as the marked
            // branch.
            if (currentCommandName != null && currentCommandName.equals(FormatterUtil.getReformatBeforeCommitCommandName())) {
                return model;
            }
            ASTNode astNode = SourceTreeToPsiMap.psiElementToTree(psiElement);
            FileElement fileElement = TreeUtil.getFileElement((TreeElement) astNode);
            FormattingDocumentModelImpl documentModel = FormattingDocumentModelImpl.createOn(psiElement.getContainingFile());
            return new XmlFormattingModel(psiElement.getContainingFile(),
                    createFormattingBlock(settings, fileElement, documentModel), documentModel);
        }
    }

    /**
     * Builds the root XmlFormattingBlock over the given node with no wrap, alignment, indent or
     * text range, and a new XmlPolicy made from the settings and document model. It is protected,
     * so a subclass can override it to supply a different root block.
     */
    protected XmlFormattingBlock createFormattingBlock(CodeStyleSettings settings, ASTNode astNode, FormattingDocumentModelImpl documentModel) {
        return new XmlFormattingBlock(astNode, null, null, new XmlPolicy(settings, documentModel), null, null,
                false);
    }
}
