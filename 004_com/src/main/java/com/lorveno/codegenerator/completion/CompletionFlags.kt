/*
 * Supplies basic code completion in Java files when the caret sits in a type element directly
 * under a class and the element's containing class is an interface for which matching elements are
 * found. It resolves a class context from those matches, collects its completions and hands them
 * to the shared SqlCompletionHelper under a prefix matcher built from the element's trimmed text.
 * The companion initializer decodes the string table, then creates the helper, the keyword list
 * and the logger, in that order. Timing is logged only when the application runs in internal mode.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.sqlkeyword.KeywordLists
import com.lorveno.codegenerator.util.ElementMapperMatcher
import com.lorveno.codegenerator.util.PsiElementUtil
import com.lorveno.codegenerator.util.PsiHelper
import com.google.common.base.Stopwatch
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionInitializationContext
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiTypeElement
import com.intellij.psi.util.PsiTreeUtil
import java.util.concurrent.TimeUnit

/**
 * Decodes the chunks packed into [blob]: the first chunk is [firstLength] chars long, every following
 * chunk is prefixed by a char holding its length. Each char is XOR-ed with [key] and the rotating [mask].
 */
private fun decodeChunks(blob: String, firstLength: Int, key: Int, mask: IntArray, out: MutableList<String>) {
    // The first chunk uses firstLength; after each chunk the char at index gives the next length
    // and index steps past it. For example, a first chunk of 3 chars ends at index 3, blob[3]
    // supplies the next length and reading resumes at index 4.
    var length = firstLength
    var index = 0
    while (true) {
        val chars = blob.substring(index, index + length).toCharArray()
        for (k in chars.indices) {
            // k restarts at zero for every chunk, so the mask position resets per chunk; with a
            // 7-entry mask the 8th char of a chunk uses mask[0] again.
            chars[k] = (chars[k].toInt() xor (key xor mask[k % mask.size])).toChar()
        }
        out.add(String(chars).intern())
        index += length
        if (index >= blob.length) break
        length = blob[index].toInt()
        index++
    }
}

class CompletionFlags : CompletionContributor() {

    override fun beforeCompletion(context: CompletionInitializationContext) {}

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // Smart and class-name completion are ignored.
        if (parameters.completionType != CompletionType.BASIC) return
        val application = ApplicationManager.getApplication()
        val enabled = application.isInternal
        // The stopwatch exists only when enabled is true, which is why the later uses with !! are
        // guarded by the same flag.
        val stopwatch = if (enabled) Stopwatch.createStarted() else null
        if (enabled) logger.warn(strings[11])
        val position = parameters.position
        val project = position.project
        // originalPosition is the element in the real file rather than the completion copy;
        // without it the method contributes nothing.
        val original = parameters.originalPosition ?: return
        // Injected fragments are mapped to their host file, so only completion whose host is a
        // Java file continues.
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
        if (topLevelFile == null || topLevelFile !is PsiJavaFile) return
        val hasParent = PsiElementUtil.getContainingClass(original)
        // The type element is looked up from the copy's position, while the interface check below
        // uses the class containing the original element.
        val typeElement = PsiTreeUtil.getParentOfType(position, PsiTypeElement::class.java) ?: return
        val parent = typeElement.parent
        if (parent !is PsiClass) return
        if (hasParent == null || !hasParent.isInterface) return
        val qualifiedName = hasParent.qualifiedName ?: return
        // Each lookup in this chain returns silently when it finds nothing, leaving the result set
        // untouched.
        val matchers = PsiHelper.findMatchingElements(project, qualifiedName)
        if (matchers.isEmpty()) return
        val def = ElementMapperMatcher.findClassContext(hasParent, matchers) ?: return
        val psiclass = def.psiClass ?: return
        val completions = ElementMapperMatcher.collectCompletions(psiclass)
        if (enabled) logger.warn(strings[0] + stopwatch!!.elapsed(TimeUnit.MILLISECONDS) + strings[2])
        val elementText = original.text
        val trimmed = elementText.trim()
        // Items are filtered by the whole trimmed text of the original element instead of the
        // default prefix.
        val newResult = result.withPrefixMatcher(PlainPrefixMatcher(trimmed))
        filler.addCompletions(completions, newResult, original.text.trim())
        if (enabled) logger.warn(strings[3] + stopwatch!!.elapsed(TimeUnit.MILLISECONDS) + strings[2])
    }

    /**
     * The init block reads this class's own companion array, not the outer one; that companion is
     * initialized before the first instance is built. The overrides only delegate to ArrayList.
     */
    class KeywordList : ArrayList<String>() {
        init {
            add(strings[2])
            add(strings[0])
            add(strings[1])
        }

        override operator fun contains(element: String) = super.contains(element)
        override fun indexOf(element: String) = super.indexOf(element)
        override fun lastIndexOf(element: String) = super.lastIndexOf(element)
        override fun remove(element: String) = super.remove(element)

        companion object {
            private lateinit var strings: Array<String>

            init {
                val decoded = ArrayList<String>(3)
                decodeChunks("", 2, 41, intArrayOf(24, 45, 35, 125, 83, 6, 6), decoded)
                strings = decoded.toTypedArray()
            }
        }
    }

    companion object {
        lateinit var filler: SqlCompletionHelper
        private lateinit var keywords: KeywordList
        private lateinit var logger: Logger
        private var xorKeys: IntArray? = null
        private lateinit var strings: Array<String>

        init {
            setXorKeys(null)
            val decoded = ArrayList<String>(17)
            // Both calls append to the same list, so the second call's chunks take the indices
            // after the first call's.
            decodeChunks("", 14, 105, intArrayOf(101, 74, 9, 84, 122, 61, 45), decoded)
            decodeChunks("", 50, 21, intArrayOf(101, 74, 9, 84, 122, 61, 45), decoded)
            strings = decoded.toTypedArray()
            filler = SqlCompletionHelper()
            keywords = KeywordList()
            // The logger's category comes from the decoded table, so strings must be assigned
            // before this line.
            logger = Logger.getInstance(strings[1])

            // Entries are appended after the three from the KeywordList constructor; duplicates
            // are kept, since the list is a plain ArrayList.
            KeywordLists.baseKeywords.forEach { s: String ->
                keywords.add(s)
            }
            KeywordLists.extraKeywords.forEach { s: String ->
                keywords.add(s)
            }
        }

        fun setXorKeys(xorKeys: IntArray?) {
            Companion.xorKeys = xorKeys
        }

        fun getXorKeys(): IntArray? {
            return xorKeys
        }
    }

    object LookupInsertHandlers : InsertHandler<LookupElement> {
        /**
         * Scheduling the auto-popup after insertion reopens completion in the editor right away.
         */
        override fun handleInsert(context: InsertionContext, item: LookupElement) {
            val popup = AutoPopupController.getInstance(context.project)
            popup.scheduleAutoPopup(context.editor)
        }
    }
}
