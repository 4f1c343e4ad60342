// Stand-in for the IDE's class com.intellij.codeInsight.lookup.LookupElementBuilder (the IDE is not on Maven Central).
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

/** Immutable: each with… call returns a copy, as the IDE's builder does. */
public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final Object object;
    private String presentableText;
    private String typeText;
    private String tailText;
    private Icon icon;
    private boolean bold;
    private boolean caseSensitive = true;
    private InsertHandler<LookupElement> insertHandler;

    private LookupElementBuilder(String lookupString, Object object) {
        this.lookupString = lookupString;
        this.object = object;
    }

    private LookupElementBuilder copy() {
        LookupElementBuilder b = new LookupElementBuilder(lookupString, object);
        b.presentableText = presentableText;
        b.typeText = typeText;
        b.tailText = tailText;
        b.icon = icon;
        b.bold = bold;
        b.caseSensitive = caseSensitive;
        b.insertHandler = insertHandler;
        return b;
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, lookupString);
    }

    public static LookupElementBuilder create(Object object) {
        return new LookupElementBuilder(object.toString(), object);
    }

    public static LookupElementBuilder create(Object object, String lookupString) {
        return new LookupElementBuilder(lookupString, object);
    }

    public static LookupElementBuilder create(PsiNamedElement element) {
        return new LookupElementBuilder(element.getName(), element);
    }

    /**
     * No icon is set here, unlike the IDE, where createWithIcon also applies the element's own
     * icon through withIcon.
     */
    public static LookupElementBuilder createWithIcon(PsiNamedElement element) {
        return create(element);
    }

    public LookupElementBuilder withPresentableText(String text) {
        LookupElementBuilder b = copy();
        b.presentableText = text;
        return b;
    }

    public LookupElementBuilder withTypeText(String text) {
        LookupElementBuilder b = copy();
        b.typeText = text;
        return b;
    }

    /**
     * The grayed flag is ignored here; the IDE's builder keeps it and renders the type text in
     * gray.
     */
    public LookupElementBuilder withTypeText(String text, boolean grayed) {
        return withTypeText(text);
    }

    public LookupElementBuilder withTailText(String text) {
        LookupElementBuilder b = copy();
        b.tailText = text;
        return b;
    }

    /**
     * The grayed flag is dropped here too, while the IDE's builder shows grayed tail text in gray.
     */
    public LookupElementBuilder withTailText(String text, boolean grayed) {
        return withTailText(text);
    }

    public LookupElementBuilder withIcon(Icon icon) {
        LookupElementBuilder b = copy();
        b.icon = icon;
        return b;
    }

    public LookupElementBuilder bold() {
        LookupElementBuilder b = copy();
        b.bold = true;
        return b;
    }

    public LookupElementBuilder withBoldness(boolean bold) {
        LookupElementBuilder b = copy();
        b.bold = bold;
        return b;
    }

    public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
        LookupElementBuilder b = copy();
        b.caseSensitive = caseSensitive;
        return b;
    }

    @SuppressWarnings("unchecked")
    public LookupElementBuilder withInsertHandler(InsertHandler<? super LookupElementBuilder> handler) {
        LookupElementBuilder b = copy();
        b.insertHandler = (InsertHandler<LookupElement>) (InsertHandler<?>) handler;
        return b;
    }

    @Override
    public String getLookupString() {
        return lookupString;
    }

    @Override
    public Object getObject() {
        return object;
    }

    public String getPresentableText() {
        return presentableText == null ? lookupString : presentableText;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getTailText() {
        return tailText;
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean isBold() {
        return bold;
    }

    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }

    @Override
    public void handleInsert(com.intellij.codeInsight.completion.InsertionContext context) {
        if (insertHandler != null) {
            insertHandler.handleInsert(context, this);
        }
    }
}
