/*
 * Resolves a dotted path, taken from a PSI element's text, one segment at a time. The constructor
 * splits the text from getText on the dot constant into segments. resolveAt asks the subclass's
 * resolveRoot for the first segment, then passes each result and the next segment name to
 * resolveSegment until it reaches the requested index. Subclasses supply the text and both
 * resolution steps. The static string table is shared by all instances.
 */
package com.lorveno.codegenerator.reference2;

import com.lorveno.codegenerator.util.Constants;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageUtil<F extends PsiElement, K extends PsiElement> {

    private static String[] messages;


    private static final Splitter splitter = Splitter.on(Constants.DOT);

    protected Project project;

    protected F element;

    //the element's text split into path segments.
    protected List<String> segments;

    /**
     * getText runs here before any subclass constructor body, so it must not rely on fields that
     * the subclass assigns itself.
     */
    protected MessageUtil(@NotNull F element) {
        this.element = element;
        this.project = element.getProject();
        this.segments = Lists.newArrayList(splitter.split(getText()));
    }

    @NotNull
    abstract public String getText();

    // 返回的是最后一个int index 的class
    @NotNull
    public final Optional<? extends PsiElement> resolveAt(int index) {
        // Index counts segments from zero. For text "a.b.c", index 0 gives what "a" resolves to,
        // and index 2 walks a, b, then c. When there are two or more segments, index must stay
        // below the segment count, or segments.get throws once the walk passes the last one.
        Optional<K> firstResult = resolveFirst();
        //If the first cannot resolved, should provide blank.
        if (!firstResult.isPresent()) {
            return Optional.absent();
        }
        // 只有一个
        if (segments.size() <= 1) {
            return firstResult;
        }
        Optional<K> resolvedRefce = resolvePath(firstResult, segments, index);

        return resolvedRefce;
    }


    private Optional<K> resolvePath(Optional<K> firstResult,
                                    List<String> segments, int index) {
        //1 means find child in first.
        Optional<K> element = firstResult;
        // Starts at 1 because resolveFirst has already resolved segment 0.
        int i = 1;
        // Returns absent as soon as any step fails to resolve.
        while (element.isPresent() && i <= index) {
            String name = segments.get(i);
            if (name.contains(" ")) {
                //not a valid name. don't resolve.
                return Optional.absent();
            }
            element = resolveSegment(element.get(), name);
            i++;
        }
        return element;
    }


    /**
     * Resolves the first segment.
     */
    public Optional<K> resolveFirst() {
        String first = Iterables.getFirst(segments, null);
        Optional<K> headEreso = resolveRoot(first);
        return headEreso;
    }


    @NotNull
    abstract public Optional<K> resolveRoot(@Nullable String firstName);

    @NotNull
    abstract public Optional<K> resolveSegment(@NotNull K k, @NotNull String name);

    public F getElement() {
        return element;
    }

    public void setElement(F element) {
        this.element = element;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }


    public static void setStringTable(String[] table) {
        MessageUtil.messages = table;
    }

    public static String[] getStringTable() {
        return MessageUtil.messages;
    }
}
