package com.lorveno.codegenerator.table.model.element

/** A node of the mapper tree, the parent of an [XmlMapperItem]. No member of it is read. */
class MapperNode
