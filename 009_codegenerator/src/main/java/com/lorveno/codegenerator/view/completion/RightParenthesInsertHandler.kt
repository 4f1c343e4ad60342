package com.lorveno.codegenerator.view.completion

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement

/**
 * Closes the `#{` that the completed parameter name follows, unless a `}` is already there, and
 * puts the caret after it.
 */
object RightParenthesInsertHandler : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        val document = context.document
        val tail = context.tailOffset
        val text = document.charsSequence
        // The bounds are checked first, because tail may equal the document length.
        if (tail >= text.length || text[tail] != '}') {
            document.replaceString(tail, tail, "}")
        }
        // Either way the caret ends past the brace, whether it was just inserted or already there.
        context.editor.caretModel.moveToOffset(tail + 1)
    }
}
