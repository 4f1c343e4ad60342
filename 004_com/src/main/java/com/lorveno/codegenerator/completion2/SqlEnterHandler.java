/*
 * Redirects Enter presses inside SQL that sits in a host file which CodegenXmlUtil accepts, so the
 * key acts on the host's editor rather than the injected fragment. preprocessEnter resolves the
 * top-level file, finds the project's selected text editor and its current caret, and runs an
 * editor action handler. That handler is looked up by the second entry of a string table which the
 * static initializer builds once, when the class loads. Any other file, or no selected editor,
 * lets normal Enter processing go on.
 */
package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.SqlFile;

import org.jetbrains.annotations.NotNull;

public class SqlEnterHandler extends EnterHandlerDelegateAdapter {
    public SqlEnterHandler() {
    }

    public EnterHandlerDelegate.Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull Ref<Integer> caretOffsetRef, @NotNull Ref<Integer> caretAdvanceRef, @NotNull DataContext dataContext, EditorActionHandler originalHandler) {
        // SQL injected into a supported host file: run the action handler on the host's selected editor instead
        if (file instanceof SqlFile) {
            Project project = file.getProject();
            InjectedLanguageManager injectedLangManager = InjectedLanguageManager.getInstance(project);
            PsiFile topLevelFile = injectedLangManager.getTopLevelFile(file);
            // Returns Continue when the host file is not accepted, even though the fragment is
            // SQL.
            if (CodegenXmlUtil.INSTANCE.isSupportedFile(topLevelFile)) {
                // The editor comes from the project's current selection, not from the editor
                // argument, so the action lands wherever that selected editor's caret is.
                Editor editorTop = FileEditorManager.getInstance(project).getSelectedTextEditor();
                if (editorTop != null) {
                    Caret caret = editorTop.getCaretModel().getCurrentCaret();
                    EditorActionHandler actionHandler = getEditorActionHandler();
                    actionHandler.execute(editorTop, caret, dataContext);
                    // Stop tells the platform this delegate handled the key, so later delegates
                    // and the default Enter handling do not run for this press.
                    return EnterHandlerDelegate.Result.Stop;
                }
            }
        }

        return EnterHandlerDelegate.Result.Continue;
    }

    private static EditorActionHandler getEditorActionHandler() {
        EditorActionManager actionManager = EditorActionManager.getInstance();
        // Index 1 relies on the static table holding at least two entries; the table is filled
        // before any instance can call this.
        return actionManager.getActionHandler(strings[1]);
    }

    /**
     * Filled only in the final branch of the static initializer, and read only through
     * getEditorActionHandler.
     */
    private static final String[] strings;

    static {
        // Builds the table from two packed sources in turn, first s with a = 114 and then a second
        // source with a = 115. Each source holds segments, and the length of each segment after
        // the first is the char just before it. Every segment is rebuilt one char at a time,
        // interned and appended to d in order.
        String s = "";
        int l = s.length();
        int i = -1;
        // The first segment of the first source has a fixed length of 6.
        int m = 6;
        // Room for nine entries, so the two sources together must not yield more than nine
        // segments.
        String[] d = new String[9];
        int o = 0;
        outer:
        while (true) {
            i++;
            String u = s.substring(i, i + m);
            // r = -1 marks the first source; the default switch branch handles it, and case 0
            // handles the second.
            int r = -1;
            int a = 114;
            while (true) {
                char[] c = u.toCharArray();
                int j = c.length;
                int y = 0;
                char[] F = c;
                int b = a;
                while (true) {
                    int h = j;
                    c = F;
                    a = b;
                    j = h;
                    if (h <= y) {
                        u = new String(F).intern();
                        switch (r) {
                            default: {
                                d[o++] = u;
                                i += m;
                                if (i < l) {
                                    m = s.charAt(i);
                                    continue outer;
                                }

                                // Once the first source runs out, the loop switches to the second
                                // source. Its first segment has a fixed length of 15, and i = -1
                                // plus the i++ below makes it start at index 0.
                                s = "";
                                l = s.length();
                                m = 15;
                                i = -1;
                                break;
                            }
                            case 0: {
                                d[o++] = u;
                                i += m;
                                if (i < l) {
                                    m = s.charAt(i);
                                    break;
                                }

                                // The finished table is published only after the last segment of
                                // the second source has been stored.
                                strings = d;
                                break outer;
                            }
                        }
                        // Each later segment of the second source goes through this path again, so
                        // a stays 115 for that whole source.
                        a = 115;
                        i++;
                        u = s.substring(i, i + m);
                        r = 0;
                        break;
                    }

                    char[] B = c;
                    b = a;
                    h = y;
                    char e = c[h];
                    int q;
                    // The mask depends only on position modulo 7, so the pattern repeats: position
                    // 7 uses the same q as position 0, and position 9 the same as position 2.
                    switch (y % 7) {
                        case 0: {
                            q = 104;
                            break;
                        }
                        case 1: {
                            q = 33;
                            break;
                        }
                        case 2: {
                            q = 92;
                            break;
                        }
                        case 3: {
                            q = 21;
                            break;
                        }
                        case 4: {
                            q = 15;
                            break;
                        }
                        case 5: {
                            q = 93;
                            break;
                        }
                        default: {
                            q = 49;
                        }
                    }

                    // Every char is XORed with the source key combined with the positional mask,
                    // and the result is written back into the same array.
                    int key = a ^ q;
                    B[h] = (char) (e ^ key);
                    y++;
                }
            }
        }
    }
}
