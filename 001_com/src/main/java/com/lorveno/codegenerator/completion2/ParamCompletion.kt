/*
 * Builds IntelliJ completion entries for parameter expressions inside Mapper XML. The collect
 * functions split the typed expression at its last dot. Without a dot they offer each top-level
 * MapperParam; with one they resolve the path before it and offer that class's bean properties.
 * collectForProperty decides, per type, which entries to make and at what weight, and createItems
 * wraps each PSI element in a LookupElementBuilder inside a ScoredElement that also carries the
 * weight and type. The add functions push these candidates into a CompletionResultSet, and
 * accepting a "like" entry writes a bind tag into the host XML document.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.codegen.JavaTypes
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper
import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlText
import com.intellij.util.PlatformIcons
import java.util.Locale

/**
 * Creates weighted lookup elements for parameter completion in Mapper XML.
 *
 * Each candidate carries a weight (0.5, 1.0 or 2.0) that is used as its
 * lookup priority, so higher-weight candidates appear earlier in the completion popup.
 */
object ParamCompletion{

    fun addLookupElements(
        set: CompletionResultSet,
        expr: String,
        params: List<MapperParam>,
        noJdbc: Boolean,
        method: PsiMethod,
        dotted: Boolean
    ) {
        // hasDot records whether the user's typed prefix already has a dot; for dotted expressions
        // it decides whether properties are inserted as "obj.prop" or as "prop" alone.
        val prefix = set.prefixMatcher.prefix
        val hasDot = prefix.contains(".")
        val project = method.project
        // plainName is false here, and each candidate's weight becomes its lookup priority, so a
        // 2.0 entry ranks above a 1.0 entry.
        for (c in collectCandidates(expr, params, noJdbc, dotted, hasDot, project, false)) {
            set.addElement(PrioritizedLookupElement.withPriority(c.builder, c.score))
        }
    }

    /**
     * Adds null-check auxiliary completions for each parameter:
     * - (plain) — the parameter reference itself
     * - " != null" — null check
     * - " != null and X.length != 0" — for arrays
     * - " != null and X.size() != 0" — for collections
     * - " != null and X != ''" — for Strings
     */
    fun addNullCheckLookups(
        set: CompletionResultSet,
        expr: String,
        params: List<MapperParam>,
        project: Project
    ) {
        val prefix = set.prefixMatcher.prefix
        val hasDot = prefix.contains(".")
        // Candidates are gathered twice, once with dotted true and once with false, both with
        // noJdbc true so no jdbcType suffixes appear; the two lists are joined as they are.
        val candidates = collectCandidates(expr, params, true, true, hasDot, project, false).toMutableList()
        candidates.addAll(collectCandidates(expr, params, true, false, hasDot, project, false))
        for (c in candidates) {
            val type = c.type
            val lookup = c.builder.lookupString
            // Every candidate gets a plain entry and a "!= null" entry before any type-specific
            // extra.
            set.addElement(LookupElementBuilder.create(lookup).withIcon(PlatformIcons.PARAMETER_ICON))
            set.addElement(LookupElementBuilder.create("$lookup != null").withIcon(PlatformIcons.PARAMETER_ICON))

            // Arrays take the length check, and continue skips the String and collection tests.
            if (type is PsiArrayType) {
                set.addElement(
                    LookupElementBuilder.create("$lookup != null and $lookup.length != 0")
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                )
                continue
            }
            // presentableText is the short type name, so the prefix test matches "String" and any
            // short name that starts with it.
            val typeText = type.presentableText
            if (typeText.startsWith("String")) {
                set.addElement(
                    LookupElementBuilder.create("$lookup != null and $lookup != ''")
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                )
                continue
            }
            // "List<Long>" matches here; a Map or other type gets only the two entries added
            // above.
            if (typeText.startsWith("List")
                || typeText.startsWith("Collection")
                || typeText.startsWith("Set")
            ) {
                set.addElement(
                    LookupElementBuilder.create("$lookup != null and $lookup.size() != 0")
                        .withIcon(PlatformIcons.PARAMETER_ICON)
                )
            }
        }
    }

    /**
     * Adds LIKE expression completions:
     * - param — the parameter reference
     * - '%' + param + '%' — LIKE fuzzy expression
     */
    fun addLikeLookups(
        set: CompletionResultSet,
        expr: String,
        params: List<MapperParam>,
        method: PsiMethod,
    ) {
        val prefix = set.prefixMatcher.prefix
        val hasDot = prefix.contains(".")
        val project = method.project
        // Each candidate yields the bare reference and the quoted-percent concatenation used in
        // LIKE clauses; no jdbcType entries are produced because noJdbc is true.
        for (c in collectCandidates(expr, params, true, true, hasDot, project, false)) {
            val type = c.type
            val lookup = c.builder.lookupString
            set.addElement(LookupElementBuilder.create(lookup).withIcon(PlatformIcons.PARAMETER_ICON))
            set.addElement(LookupElementBuilder.create("'%' + $lookup + '%'").withIcon(PlatformIcons.PARAMETER_ICON))
        }
    }

    /**
     * Returns entries for the typed expression without adding them to any result set, so callers
     * choose how to use the weights.
     */
    fun collectCandidates(
        expr: String,
        params: List<MapperParam>,
        noJdbc: Boolean,
        dotted: Boolean,
        hasDot: Boolean,
        project: Project,
        plainName: Boolean
    ): List<ScoredElement> {
        val result = ArrayList<ScoredElement>()

        // For "user.addr.ci", lastDot splits off objPath "user.addr" and only its properties are
        // offered; the text after the dot is left to the prefix matcher.
        if (!expr.contains(".")) {
            // No dot — show top-level parameter names
            for (mp in params) {
                result.addAll(
                    collectForProperty(
                        mp, mp.name, noJdbc,
                        beanStyle = false, dotted = dotted
                    )
                )
            }
        } else {
            // Dotted expression — resolve the object path and show its properties
            val lastDot = expr.lastIndexOf(".")
            val objPath = expr.substring(0, lastDot)
            // The resolved pair's first element is the path's type; an unresolvable path leaves
            // the result empty.
            val resolved = XmlParamResolver.resolvePath(objPath, params, project, false)
            if (resolved != null) {
                val type = resolved.first
                // A type with no backing class has no bean properties, so the list returned so
                // far, which is empty, is returned as is.
                val psiClass = PsiTypesUtil.getPsiClass(type) ?: return result
                for (prop in XmlParamResolver.collectBeanProperties(psiClass, type)) {
                    val propName = prop.name
                    // For objPath "user.addr" and property "city": plainName gives "city",
                    // otherwise a dotted prefix gives "user.addr.city", and an undotted prefix
                    // gives "city".
                    val expression = if (plainName) propName else if (hasDot) "$objPath.$propName" else propName
                    // beanStyle follows dotted, so in dotted mode the popup shows the property
                    // name while the full expression is inserted.
                    result.addAll(collectForProperty(prop, expression, noJdbc,
                        beanStyle = dotted, dotted = dotted))
                }
            }
        }
        return result
    }

    /**
     * Like [collectCandidates]; when the word before the caret in the host XML text is "like",
     * also offers "like<Name>" for String params, which inserts a matching bind tag.
     */
    fun collectCandidatesInElement(
        expr: String,
        params: List<MapperParam>,
        noJdbc: Boolean,
        dotted: Boolean,
        hasDot: Boolean,
        project: Project,
        plainName: Boolean,
        element: PsiElement
    ): List<ScoredElement> {
        val result = ArrayList<ScoredElement>()

        // The like lookup is offered only for undotted expressions whose injection host is XML
        // text.
        if (!expr.contains(".")) {
            // Only when the injection host is XML text
            val manager = InjectedLanguageManager.getInstance(project)
            val host = manager.getInjectionHost(element)
            if (host is XmlText) {
                // Get completion context text range
                val hostRange = manager.injectedToHost(element, element.textRange)
                val offset = hostRange.startOffset
                val offsetEnd = hostRange.endOffset
                val range = host.textRange
                val hostStart = range.startOffset
                val hostEnd = range.endOffset
                // The offsets are used only when the element lies wholly inside the host text;
                // otherwise substring could go out of range.
                if (hostStart <= offset && hostEnd >= offsetEnd) {
                    // beforeText is the host text up to the start of the element, that is,
                    // everything typed before the completion point.
                    val beforeText = host.text.substring(0, offset - hostStart)
                    // Split by whitespace, take last2 tokens
                    val tokens = beforeText.split(Regex("\\s+"))
                    if (tokens.size >= 2) {
                        val lastToken = tokens.last()
                        val prevToken = tokens[tokens.size - 2]
                        when {
                            // Lowercasing makes "LIKE" and "Like" match as well.
                            prevToken.lowercase(Locale.getDefault()) == "like" -> {
                                // Show String typed params for like completion
                                for (mp in params) {
                                    val param = mp.element
                                    // noJdbc is true and beanStyle false, so the entries are the
                                    // parameter and, for bean types, its nested properties, all
                                    // without jdbcType suffixes.
                                    val allProps = collectForProperty(mp, mp.name, true, false, dotted)
                                    for (c in allProps) {
                                        val type = c.type
                                        // Only an exact canonical java.lang.String qualifies;
                                        // other CharSequence types are not offered.
                                        if (type.canonicalText == "java.lang.String") {
                                            val originalName = c.builder.lookupString
                                            // The shown name is "like" followed by each
                                            // dot-separated segment passed through
                                            // NameUtil.capitalize; accepting it runs
                                            // insertLikeBind with the original expression.
                                            val insertName = likeBindName(originalName)
                                            val builder = LookupElementBuilder.create(insertName)
                                                .withTailText(" Add bind % call for like")
                                                .withTypeText("java.lang.String")
                                                .withIcon(IconProvider.getDefaultIcon())
                                                .withInsertHandler { context, item ->
                                                    insertLikeBind(
                                                        project, originalName, context, item
                                                    )
                                                }
                                            // Weight 2.0 is the highest weight used in this
                                            // object, so these entries can rank first when a
                                            // caller applies it as priority.
                                            result.add(ScoredElement(builder, 2.0, type))
                                        }
                                    }
                                }
                            }
                            // This branch only keeps "=#{" from falling into other handling; it
                            // adds nothing.
                            prevToken != "=" && lastToken == "=#{" -> {
                                // nothing extra; the plain parameters below still apply
                            }
                        }
                    }
                }
            }
            // No dot — show top-level parameter names
            for (mp in params) {
                // The plain parameter entries are added whether or not any like entries were
                // added.
                result.addAll(collectForProperty(mp, mp.name, noJdbc, beanStyle = false, dotted = dotted))
            }
        } else {
            // Dotted expression — resolve the object path and show its properties
            val lastDot = expr.lastIndexOf(".")
            // Same path resolution and expression choice as collectCandidates.
            val objPath = expr.substring(0, lastDot)
            val resolved = XmlParamResolver.resolvePath(objPath, params, project, false)
            if (resolved != null) {
                val type = resolved.first
                val psiClass = PsiTypesUtil.getPsiClass(type) ?: return result
                for (prop in XmlParamResolver.collectBeanProperties(psiClass, type)) {
                    val propName = prop.name
                    val expression = if (plainName) propName else if (hasDot) "$objPath.$propName" else propName
                    result.addAll(
                        collectForProperty(
                            prop, expression, noJdbc,
                            beanStyle = dotted, dotted = dotted
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Builds the bind variable name from every dot-separated segment, so entries for nested
     * properties get distinct names.
     */
    private fun likeBindName(name: String): String =
        "like" + name.split('.').joinToString("") { NameUtil.capitalize(it) }

    /**
     * Returns the index of the last newline within the leading whitespace of [s], or 0.
     */
    private fun indentOf(s: String?): Int {
        // For "\n    \n  x" the newlines at 0 and 5 are seen before 'x', so 5 is returned; "\nx"
        // and a null string both return 0, which is why insertLikeBind also checks for a leading
        // newline.
        if (s == null) return 0
        var space = 0
        for (i in s.indices) {
            if (s[i] == '\n') space = i
            if (!s[i].isWhitespace()) break
        }
        return space
    }

    /**
     * Produces the entries for one parameter or property; expr is the text to insert, and
     * beanStyle marks a property reached through a dotted path.
     */
    private fun collectForProperty(
        mp: MapperParam,
        expr: String,
        noJdbc: Boolean,
        beanStyle: Boolean,
        dotted: Boolean
    ): List<ScoredElement> {
        val result = ArrayList<ScoredElement>()
        val param = mp.element
        val type = mp.type

        // "_parameter" never gets entries of its own.
        if (expr == "_parameter") {
            return result
        }

        // OGNL method check first
        val ognl = ClassResolver.analyzeCollectionType(type, param.project)
        if (dotted) {
            if (ognl.isMultiValue) {
                result.addAll(createItems(param, expr, expr, type, dotted, 0.5))
                return result
            }
        } else {
            if (ognl.isMultiValue) {
                result.addAll(createItems(param, expr, expr, type, dotted, 2.0))
                return result
            }
        }

        // In bean style the popup shows the property's own name, so for expr "user.name" it shows
        // "name" but inserts "user.name".
        val displayExpr = if (beanStyle) mp.name else expr
        // Bean properties and primitives get a 1.0 entry here, plus a jdbcType variant in dotted
        // mode.
        if (beanStyle || type is PsiPrimitiveType) {
            result.addAll(createItems(param, expr, displayExpr, type, dotted, 1.0))
            if (dotted) {
                result.addAll(createJdbcTypeItems(noJdbc, type, param, expr, displayExpr, 1.0))
            }
        }

        // PsiTypesUtil.getPsiClass gives null for types with no class, such as primitives, so
        // those stop here and are not added again below.
        val psiClass = PsiTypesUtil.getPsiClass(type)
        if (psiClass == null) return result

        // Simple top-level class types such as enums are offered directly, and only in dotted
        // mode.
        if (!beanStyle && isSimpleType(type, psiClass) && dotted) {
            result.addAll(createItems(param, expr, displayExpr, type, dotted, 1.0))
            if (dotted) {
                result.addAll(createJdbcTypeItems(noJdbc, type, param, expr, displayExpr, 1.0))
            }
        }

        // Nest into bean properties
        if (!beanStyle && !isSimpleType(type, psiClass) && !ognl.isMultiValue) {
            // Show the param with no sub-property
            result.addAll(createItems(param, expr, displayExpr, type, dotted, 0.5))
            // Nested entries build on the shown name, so parameter "user" and property "email"
            // give "user.email".
            val beanDisplay = displayExpr
            for (prop in XmlParamResolver.collectBeanProperties(psiClass, type)) {
                val subExpr = "$beanDisplay.${prop.name}"
                val propType = prop.type
                val propProject = prop.element.project
                // Multi-value properties are skipped in dotted mode and offered at weight 2.0
                // otherwise.
                val propOgnl = ClassResolver.analyzeCollectionType(propType, propProject)
                if (dotted) {
                    if (propOgnl.isMultiValue) {
                        continue
                    }
                } else {
                    if (propOgnl.isMultiValue) {
                        result.addAll(createItems(prop.element, subExpr, subExpr, prop.type, dotted, 2.0))
                        continue
                    }
                }
                val propPsiClass = PsiTypesUtil.getPsiClass(prop.type)
                // Without dots, only properties of a non-simple class type are added; simple ones
                // such as enums are left out.
                if (!dotted) {
                    if (propPsiClass != null && !isSimpleType(prop.type, propPsiClass)) {
                        result.addAll(createItems(prop.element, subExpr, subExpr, prop.type, dotted, 1.0))
                    }
                } else {
                    // In dotted mode every remaining property is added at 1.0 with its jdbcType
                    // variant.
                    result.addAll(createItems(prop.element, subExpr, subExpr, prop.type, dotted, 1.0))
                    if (dotted) {
                        result.addAll(createJdbcTypeItems(noJdbc, prop.type, prop.element, subExpr, subExpr,1.0))
                    }
                }
            }
        }
        return result
    }

    /**
     * A type counts as simple if it is primitive, an enum, or its canonical name is listed in
     * JavaTypes.supportedTypes.
     */
    fun isSimpleType(type: PsiType, psiClass: PsiClass): Boolean {
        return type is PsiPrimitiveType
            || JavaTypes.supportedTypes.contains(type.canonicalText)
            || psiClass.isEnum
    }

    /**
     * Adds at most one entry, and only when noJdbc is false and JdbcTypeMapper knows the Java
     * type; for expr "id" mapped to T, it inserts "id,jdbcType=T".
     */
    private fun createJdbcTypeItems(
        noJdbc: Boolean,
        type: PsiType,
        param: PsiElement,
        expr: String,
        displayExpr: String,
        weight: Double
    ): List<ScoredElement> {
        val result = ArrayList<ScoredElement>()
        if (!noJdbc) {
            val jdbcType = JdbcTypeMapper.fromJavaType(type.canonicalText)
            if (jdbcType != null) {
                result.addAll(
                    createItems(
                        param, "$expr,jdbcType=$jdbcType", "$displayExpr,jdbcType=$jdbcType",
                        type, true, weight
                    )
                )
            }
        }
        return result
    }

    /**
     * Picks the builder by PSI element kind; each branch adds exactly one builder, so each call
     * returns one ScoredElement holding the given weight and type.
     */
    private fun createItems(
        param: PsiElement,
        expr: String,
        displayExpr: String,
        type: PsiType,
        dotted: Boolean,
        weight: Double
    ): List<ScoredElement> {
        val result = ArrayList<ScoredElement>()
        val builders = ArrayList<LookupElementBuilder>()

        when (param) {
            is PsiMethod -> {
                // The method's lookup inserts expr and shows displayExpr, and the tail text is set
                // to empty.
                val builder = JavaLookupElementBuilder.forMethod(
                    param, expr,
                    PsiSubstitutor.EMPTY,
                    param.containingClass
                ).withPresentableText(displayExpr)
                    .withTailText("")
                builders.add(builder)
            }
            is PsiParameter -> {
                val builder = LookupElementBuilder.create(expr)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withBoldness(true)
                    .withTypeText(type.presentableText)
                    .withPresentableText(displayExpr)
                builders.add(builder)
            }
            is PsiField -> {
                val builder = JavaLookupElementBuilder.forField(
                    param,
                    expr,
                    param.containingClass
                ).withPresentableText(displayExpr)
                    .withTypeText(param.type.presentableText)
                builders.add(builder)
            }
            is XmlAttributeValue -> {
                // Parameters declared by an XML attribute value are shown the same way as Java
                // method parameters.
                val builder = LookupElementBuilder.create(expr).withPresentableText(displayExpr)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withBoldness(true)
                    .withTypeText(type.presentableText)
                builders.add(builder)
            }
            else -> {
                val msg = "should not apper" + param.text
                println(msg)
                // Fallback for other PSI element types
                val builder = LookupElementBuilder.create(expr)
                    .withPresentableText(displayExpr)
                    .withIcon(PlatformIcons.PARAMETER_ICON)
                    .withBoldness(true)
                    .withTypeText(type.presentableText)
                builders.add(builder)
            }
        }

        for (builder in builders) {
            result.add(ScoredElement(builder, weight, type))
        }
        return result
    }

    /**
     * Inserts a &lt;bind&gt; line into the host XML document.
     * Called via insert handler after the user accepts the "like" lookup.
     */
    private fun insertLikeBind(
        project: Project,
        originalName: String,
        context: InsertionContext,
        item: LookupElement
    ) {
        // context.file is the injected fragment, so its injection host is looked up to edit the
        // real XML; without an XmlText host or a host document nothing is inserted.
        val editor = context.editor
        val document = editor.document
        val psiFile = context.file
        val text = document.text

        val manager = InjectedLanguageManager.getInstance(project)
        val host = manager.getInjectionHost(psiFile)
        if (host is XmlText) {
            val range = host.textRange
            val hostFile = host.containingFile
            val psiDocumentManager = PsiDocumentManager.getInstance(project)
            // The edit goes to the host file's document, not to the injected fragment.
            val fileDocument = psiDocumentManager.getDocument(hostFile)
            var hostOffset = range.startOffset
            val hostText = host.text
            // The +1 moves past the newline found by indentOf, so the bind tag goes at the start
            // of the first indented line of the host text; with no leading newline it goes at the start.
            val newline = indentOf(hostText)
            // For hostText "\n    name like", indentOf returns 0 but the text starts with a
            // newline, so space is 1 and the tag goes right after that newline.
            val space = if (newline > 0 || hostText.startsWith("\n")) newline + 1 else 0
            hostOffset += space

            if (fileDocument != null) {
                // The indent is taken from the code style at the insertion offset, so the new line
                // matches its surroundings.
                val indent = CodeStyleManager.getInstance(project)
                    .getLineIndent(fileDocument, hostOffset)
                val existingBindName = likeBindName(originalName)

                // The IntelliJ platform requires document edits to run inside a write command,
                // which also makes the edit one undoable step.
                WriteCommandAction.runWriteCommandAction(project, Runnable {
                    insertBindTag(fileDocument, hostOffset, indent, existingBindName, originalName)
                })
            }
        }
    }

    private fun insertBindTag(
        document: Document, hostOffset: Int, indent: String?,
        existingBindName: String, originalName: String
    ) {
        // A zero-length replace inserts text, a full bind line ending in a newline, so the
        // existing first line moves down below it.
        document.replaceString(
            hostOffset,
            hostOffset,
            "$indent<bind name=\"$existingBindName\" value=\"'%'+$originalName+'%'\"/>\n"
        )
    }
}
