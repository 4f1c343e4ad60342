package com.lorveno.codegenerator.view.completion

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement

/** Closes a parameter name completed after `#{` with `}` (unless one follows) and puts the caret after it. */
object ParamInsertHandler : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        val document = context.document
        val tail = context.tailOffset
        val text = document.charsSequence
        if (tail >= text.length || text[tail] != '}') {
            document.replaceString(tail, tail, "}")
        }
        context.editor.caretModel.moveToOffset(tail + 1)
    }
}
