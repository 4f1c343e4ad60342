/*
 * Re-analyzes and optionally reformats a file while a FormattingData tag sits on its virtual file.
 * reformatFile sets the tag, then in one write command inserts and removes a marker comment so the
 * PSI is recommitted and the daemon restarted. It then optionally reformats and starts a thread
 * that clears the tag after a configured delay and reparses the file. collectInjectionHosts
 * gathers injection hosts under a range.
 */
package com.lorveno.codegenerator.formatter;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.view.ReformatActionComponent;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.FileContentUtilCore;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

public class ReformatHelper {

    public static void reformatFile(PsiFile file, @NotNull Project project, boolean reformat) {
        FormattingData value = new FormattingData();
        value.setEnabled(true);
        // The level records the file's character count at the moment of the call.
        value.setLevel(file.getTextLength());
        value.setTimestamp(System.currentTimeMillis());
        VirtualFile virtualFile = file.getVirtualFile();
        // The tag stays on the virtual file until the background thread below clears it after its
        // delay.
        virtualFile.putUserData(ReformatActionComponent.formattingKey, value);
        VirtualFile virtualFileTmp = file.getVirtualFile();
        PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
        Document document = manager.getDocument(file);
        Application application = ApplicationManager.getApplication();
        application.runWriteAction(new Runnable() {
            @Override
            public void run() {
                WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                    @Override
                    public void run() {
                        // Append and remove a marker comment so the file is re-analyzed.
                        int textLength = document.getTextLength();
                        String reformatStr = "<!--reformat-->";
                        // The marker goes at the very end, so for a 100-character document it
                        // spans offsets 100 to 115, and the removal below deletes exactly it.
                        document.replaceString(textLength, textLength, reformatStr);
                        // Committing here makes the PSI include the marker before the daemon is
                        // restarted on it.
                        manager.commitDocument(document);
                        PsiFile psiFile = manager.getPsiFile(document);
                        DaemonCodeAnalyzer daemonCodeAnalyzer = DaemonCodeAnalyzer.getInstance(project);
                        daemonCodeAnalyzer.restart(psiFile);
                        int endOffset = document.getTextLength();
                        document.replaceString(textLength, endOffset, "");
                        manager.commitDocument(document);
                        TextRange range = new TextRange(0, file.getTextLength());
                        InjectedLanguageManager languageManager = InjectedLanguageManager.getInstance(project);
                        languageManager.getCachedInjectedDocumentsInRange(file, range);
                    }
                });
            }
        });

        virtualFileTmp.getPath();
        if(reformat) {
            WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                @Override
                public void run() {
                    // The PSI is looked up again from the virtual file and the document committed,
                    // so the reformat sees the text left by the earlier write command.
                    PsiFile newPsiFile = PsiManager.getInstance(project).findFile(virtualFileTmp);
                    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
                    Document document = manager.getDocument(newPsiFile);
                    manager.commitDocument(document);
                    CodeStyleManager.getInstance(project).reformat(newPsiFile);
                }
            });
        }


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value is passed to Thread.sleep, so it is read as milliseconds.
                    Thread.sleep(SettingsProvider.getProfile().getEndingReformatTime());
                    virtualFile.putUserData(ReformatActionComponent.formattingKey, null);
                } catch (InterruptedException e) {
                    // On interrupt the tag is not cleared, but the reparse below still runs.
                    e.printStackTrace();
                }
                WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                    @Override
                    public void run() {
                        // Reparsing rebuilds the file's PSI once the delay has passed.
                        FileContentUtilCore.reparseFiles(file.getVirtualFile());
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Collects each PsiLanguageInjectionHost found by a depth-first walk that starts at the leaf
     * at the range's start offset and its following siblings; hosts themselves are not descended
     * into.
     */
    private static Collection<PsiLanguageInjectionHost> collectInjectionHosts(PsiFile file, TextRange formatRange) {
        Stack<PsiElement> stack = new Stack();
        PsiElement element = file.findElementAt(formatRange.getStartOffset());
        // Siblings are taken until one starts at or after the range end; if findElementAt returns
        // null, the stack stays empty.
        for (; element != null && element.getTextRange().getStartOffset() < formatRange.getEndOffset(); element = element.getNextSibling()) {
            stack.push(element);
        }
        if (stack.isEmpty()) {
            return Collections.emptySet();
        } else {
            // Created lazily, so a walk with no hosts returns the shared empty set.
            Set<PsiLanguageInjectionHost> result = null;
            while (!stack.isEmpty()){
                PsiElement curNode = stack.pop();
                if (curNode instanceof PsiLanguageInjectionHost) {
                    if (result == null) {
                        result = Sets.newHashSet();
                    }
                    result.add((PsiLanguageInjectionHost)curNode);
                } else {
                    element = curNode.getFirstChild();
                    // The bound checks curNode rather than the child, so once a node starts before
                    // the range end, all of its children are pushed.
                    while (element != null && curNode.getTextRange().getStartOffset() < formatRange.getEndOffset()) {
                        stack.push(element);
                        element = element.getNextSibling();
                    }
                }
            }
            return result == null ? Collections.emptySet() : result;
        }

    }

}
