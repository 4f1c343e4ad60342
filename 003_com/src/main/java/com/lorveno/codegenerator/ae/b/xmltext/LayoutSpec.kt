package com.lorveno.codegenerator.ae.b.xmltext

/** A word of the XML text before the injected element: its [name], its start [width] and its end [height]. */
class LayoutSpec {
    var name: String = ""
    /**
     * Holds a start offset, not a size; height holds the end offset.
     */
    var width: Int = 0
    var height: Int = 0
}
