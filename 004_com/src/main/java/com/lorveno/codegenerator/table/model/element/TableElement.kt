package com.lorveno.codegenerator.table.model.element

/** An element of a table's item group ([com.lorveno.codegenerator.model.ItemGroup.items]). No member of it is read. */
class TableElement
