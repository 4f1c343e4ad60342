package com.lorveno.codegenerator.mapper

object PlaceholderSupport {
    /** Collects the names found between a placeholder's delimiters, in order. */
    class PlaceholderCollector {
        val names: MutableList<String> = ArrayList()
    }

    /** Finds each `start name end` in a text ("#{id}" gives "id"); an unclosed one ends the search. */
    class PlaceholderMatcher(private val start: String, private val end: String, private val collector: PlaceholderCollector) {
        /**
         * The search resumes after each closing delimiter, so "#{a} #{b}" gives a and b, while
         * "#{a} #{b" gives only a.
         */
        fun match(text: String) {
            var from = text.indexOf(start)
            while (from != -1) {
                val close = text.indexOf(end, from + start.length)
                if (close == -1) {
                    return
                }
                collector.names.add(text.substring(from + start.length, close))
                from = text.indexOf(start, close + end.length)
            }
        }
    }
}
