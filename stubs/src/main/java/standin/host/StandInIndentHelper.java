// Stand-in for the IDE's implementation of com.intellij.psi.impl.source.codeStyle.IndentHelper (the kotlin-compiler jar
// holds only the abstract class, which PSI edits ask when they copy or replace a node): a node's indent is the width
// of what stands before it on its line (white space only, unless includeNonSpace), a tab counting as four.
package standin.host;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;

final class StandInIndentHelper extends IndentHelper {
    @Override
    public int getIndent(PsiFile file, ASTNode element) {
        return getIndent(file, element, false);
    }

    @Override
    public int getIndent(PsiFile file, ASTNode element, boolean includeNonSpace) {
        ASTNode root = element;
        while (root.getTreeParent() != null) {
            root = root.getTreeParent();
        }
        CharSequence text = root.getChars();
        int indent = 0;
        for (int i = element.getStartOffset() - root.getStartOffset() - 1; i >= 0 && text.charAt(i) != '\n'; i--) {
            char c = text.charAt(i);
            if (!includeNonSpace && c != ' ' && c != '\t') {
                indent = 0;
                continue;
            }
            // The IDE counts a tab by the file's tab size; here always four.
            indent += c == '\t' ? 4 : 1;
        }
        return indent;
    }
}
