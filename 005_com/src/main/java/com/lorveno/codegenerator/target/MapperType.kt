package com.lorveno.codegenerator.target

/** Where the entity of a mapper was found: a save-like method, a mybatis-plus BaseMapper, a tk.mybatis mapper. */
enum class MapperType {
    /**
     * A null type means none of these: the entity came from a resultMap.
     */
    FROMMETHOD, MYBATISPLUS, COMMONMAPPER
}
