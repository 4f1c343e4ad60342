// Stand-in for the IDE's implementation of com.intellij.psi.codeStyle.CodeStyleManager (the kotlin-compiler jar holds
// only the abstract class and no formatter). Reformatting Java is done plainly, as the IDE's default Java style has it:
// each member of a class and its closing brace on a line of their own, a blank line around a method or inner class, a
// line indented four spaces a brace it is in (a statement's or field's further lines eight more), at most one blank
// line kept. XML is indented plainly: each line four spaces a tag it is in (a tag's own start and end lines one
// less), other white space kept. Other languages are left as they are.
package standin.host;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ThrowableRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reformats by rewriting white-space leaves only. For Java, a first pass walks each class's
 * children back from its closing brace to its opening one. It puts in the line breaks that a
 * member, a comment or the closing brace lacks, and counts the characters added so the range can
 * be widened by them. A second pass walks every leaf while keeping the brace depth. It gives each
 * line-breaking white space in the range its line breaks, at most two, plus the indent for that
 * depth. XML gets only an indent pass, based on the count of enclosing tags.
 */
final class StandInCodeStyleManager extends CodeStyleManager {
    private final Project project;

    StandInCodeStyleManager(Project project) {
        this.project = project;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiElement reformat(PsiElement element) {
        return reformat(element, false);
    }

    @Override
    public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) {
        // The flag is ignored here. This stub rewrites only white space either way, which is what
        // the IDE does when the flag is set.
        return reformatRange(element, element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset());
    }

    @Override
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset) {
        PsiFile file = element.getContainingFile();
        if (file instanceof XmlFile) {
            Map<LeafElement, String> indented = new LinkedHashMap<>();
            for (PsiElement leaf = PsiTreeUtil.firstChild(file); leaf != null; leaf = PsiTreeUtil.nextLeaf(leaf)) {
                int start = leaf.getTextRange().getStartOffset();
                PsiElement next = PsiTreeUtil.nextLeaf(leaf);
                if (leaf instanceof PsiWhiteSpace && leaf.textContains('\n') && startOffset <= start && start < endOffset
                        && next != null && !(next.getParent() instanceof XmlAttribute)) {
                    String text = leaf.getText();
                    indented.put((LeafElement) leaf.getNode(), text.substring(0, text.lastIndexOf('\n') + 1) + xmlIndent(next));
                }
            }
            indented.forEach((leaf, text) -> leaf.replaceWithText(text));
            return element.isValid() ? element : null;
        }
        if (!(file instanceof PsiJavaFile)) {
            return element; // left as it is
        }
        int added = 0; // the line breaks put in, back to front so that the offsets before them stay
        List<PsiClass> classes = new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, PsiClass.class));
        for (int i = classes.size() - 1; i >= 0; i--) {
            PsiClass aClass = classes.get(i);
            for (PsiElement child = aClass.getRBrace(); child != null && child != aClass.getLBrace(); child = child.getPrevSibling()) {
                PsiElement before = child.getPrevSibling();
                PsiElement previous = PsiTreeUtil.skipWhitespacesBackward(child);
                boolean member = child instanceof PsiMember || child instanceof PsiComment;
                int needed = member && previous instanceof PsiMember && (isMethodOrClass(child) || isMethodOrClass(previous)) ? 2 : member || child == aClass.getRBrace() ? 1 : 0;
                int have = before instanceof PsiWhiteSpace ? (int) before.getText().chars().filter(c -> c == '\n').count() : 0;
                if (have < needed && startOffset <= child.getTextRange().getStartOffset() && child.getTextRange().getStartOffset() <= endOffset) {
                    String text = "\n".repeat(needed);
                    if (before instanceof PsiWhiteSpace) {
                        added += text.length() - before.getTextLength();
                        ((LeafElement) before.getNode()).replaceWithText(text);
                    } else {
                        added += text.length();
                        ((CompositeElement) aClass.getNode()).addLeaf(TokenType.WHITE_SPACE, text, child.getNode());
                    }
                }
            }
        }
        TextRange range = new TextRange(startOffset, endOffset + added);
        Map<LeafElement, String> indented = new LinkedHashMap<>();
        int depth = 0;
        for (PsiElement leaf = PsiTreeUtil.firstChild(file); leaf != null; leaf = PsiTreeUtil.nextLeaf(leaf)) {
            if (leaf instanceof PsiJavaToken && ((PsiJavaToken) leaf).getTokenType() == JavaTokenType.LBRACE) {
                depth++;
            } else if (leaf instanceof PsiJavaToken && ((PsiJavaToken) leaf).getTokenType() == JavaTokenType.RBRACE) {
                depth--;
            } else if (leaf instanceof PsiWhiteSpace && leaf.textContains('\n') && range.intersects(leaf.getTextRange())) {
                PsiElement next = PsiTreeUtil.nextLeaf(leaf);
                boolean closing = next instanceof PsiJavaToken && ((PsiJavaToken) next).getTokenType() == JavaTokenType.RBRACE;
                PsiElement unit = PsiTreeUtil.getParentOfType(leaf, PsiStatement.class, PsiField.class, PsiCodeBlock.class, PsiClass.class, PsiMethod.class, PsiModifierList.class);
                int lines = Math.min(2, (int) leaf.getText().chars().filter(c -> c == '\n').count());
                int indent = 4 * (depth - (closing ? 1 : 0)) + (unit instanceof PsiStatement || unit instanceof PsiField ? 8 : 0);
                indented.put((LeafElement) leaf.getNode(), "\n".repeat(lines) + " ".repeat(Math.max(0, indent)));
            }
        }
        indented.forEach((leaf, text) -> {
            if (!leaf.getText().equals(text)) {
                leaf.replaceWithText(text);
            }
        });
        return element.isValid() ? element : null;
    }

    /** Four spaces a tag the element is in, one less on a tag's own start or end. */
    private static String xmlIndent(PsiElement element) {
        int depth = 0;
        for (PsiElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
            depth += parent instanceof XmlTag ? 1 : 0;
        }
        IElementType type = element.getNode().getElementType();
        boolean tagItself = type == XmlTokenType.XML_START_TAG_START || type == XmlTokenType.XML_END_TAG_START;
        return " ".repeat(4 * Math.max(0, depth - (tagItself ? 1 : 0)));
    }

    private static boolean isMethodOrClass(PsiElement element) {
        return element instanceof PsiMethod || element instanceof PsiClass;
    }

    @Override
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset, boolean canChangeWhiteSpacesOnly) {
        return reformatRange(element, startOffset, endOffset);
    }

    @Override
    public void reformatText(PsiFile file, int startOffset, int endOffset) {
        reformatRange(file, startOffset, endOffset);
    }

    @Override
    public void reformatText(PsiFile file, Collection<? extends TextRange> ranges) {
        new ArrayList<>(ranges).forEach(range -> reformatRange(file, range.getStartOffset(), range.getEndOffset()));
    }

    @Override
    public void reformatNewlyAddedElement(ASTNode parent, ASTNode addedElement) {
        reformat(addedElement.getPsi());
    }

    @Override
    public boolean isSequentialProcessingAllowed() {
        return true;
    }

    @Override
    public void performActionWithFormatterDisabled(Runnable r) {
        // Runs the action as it is. This stub formats only when one of its methods is called, so
        // there is no postponed formatting to hold back, as the IDE's manager does.
        r.run();
    }

    @Override
    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> r) throws T {
        r.run();
    }

    @Override
    public <T> T performActionWithFormatterDisabled(Computable<T> r) {
        return r.compute();
    }

    // what no job here asks of it
    @Override
    public void adjustLineIndent(PsiFile file, TextRange rangeToAdjust) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int adjustLineIndent(PsiFile file, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int adjustLineIndent(Document document, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLineToBeIndented(PsiFile file, int offset) {
        throw new UnsupportedOperationException();
    }

    /** The indent a line at the offset gets: in XML as reformatting gives it, elsewhere that of the line it is on. */
    @Override
    public String getLineIndent(PsiFile file, int offset) {
        PsiElement at = file.findElementAt(offset);
        if (file instanceof XmlFile && at != null) {
            return xmlIndent(at instanceof PsiWhiteSpace && PsiTreeUtil.nextLeaf(at) != null ? PsiTreeUtil.nextLeaf(at) : at);
        }
        return getLineIndent(file.getViewProvider().getDocument(), offset);
    }

    @Override
    public String getLineIndent(Document document, int offset) {
        // Returns the spaces and tabs the line already begins with. The IDE's code style manager
        // instead computes the indent the formatter would give that line.
        CharSequence text = document.getCharsSequence();
        int lineStart = document.getLineStartOffset(document.getLineNumber(offset));
        int end = lineStart;
        while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return text.subSequence(lineStart, end).toString();
    }

    @Override
    public Indent getIndent(String text, FileType fileType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String fillIndent(Indent indent, FileType fileType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Indent zeroIndent() {
        throw new UnsupportedOperationException();
    }
}
