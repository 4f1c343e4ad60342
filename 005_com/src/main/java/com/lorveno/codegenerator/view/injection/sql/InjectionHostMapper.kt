package com.lorveno.codegenerator.view.injection.sql

import com.lorveno.codegenerator.injector.InjectionPiece
import com.lorveno.codegenerator.injector.OffsetRange
import com.intellij.openapi.util.TextRange

/**
 * Maps ranges of the text of an annotation's string literals joined one after another back onto
 * the literals: each text block covers its literal's text (unquoted, or a text block with its
 * quotes) at its place in the joined text.
 */
object InjectionHostMapper {
    /** Each piece of the joined text as pieces of the literals it crosses (its prefix on the first, suffix on the last). */
    @JvmStatic
    fun mapPieces(textBlocks: List<InjectionPiece>, tokens: List<InjectionPiece>, pieces: MutableList<InjectionPiece>) {
        for (token in tokens) {
            val mapped = ArrayList<InjectionPiece>()
            mapRange(textBlocks, mapped, TextRange(token.range.start, token.range.end))
            // A token that falls in no block maps to nothing and is dropped, along with its prefix
            // and suffix.
            if (mapped.isNotEmpty()) {
                mapped[0].prependText(token.prefix)
                mapped[mapped.size - 1].appendText(token.suffix)
                pieces.addAll(mapped)
            }
        }
    }

    /** The parts of [range] (joined-text offsets) inside each text block, at offsets of its literal. */
    @JvmStatic
    fun mapRange(textBlocks: List<InjectionPiece>, target: MutableList<InjectionPiece>, range: TextRange) {
        for (block in textBlocks) {
            val start = maxOf(range.startOffset, block.range.start)
            val end = minOf(range.endOffset, block.range.end)
            // Skips blocks the range misses, and blocks it only touches at an edge. An empty range
            // at an edge still gives a zero-length piece.
            if (start > end || (start == end && !range.isEmpty)) {
                continue
            }
            val host = block.host
            // a plain literal's block is its text without the opening quote; a text block's holds its quotes
            val quote = if (block.prefix.startsWith("\"\"\"")) 0 else 1
            val piece = InjectionPiece()
            piece.host = host
            // Example: for a plain literal's block at 10..20, range 12..15 gives 3..6 in the
            // literal, one past its opening quote.
            piece.range = OffsetRange(start - block.range.start + quote, end - block.range.start + quote)
            // The text is cut from the block's prefix, which holds the block's own text.
            piece.text = block.prefix.substring(start - block.range.start, end - block.range.start)
            target.add(piece)
        }
    }
}
