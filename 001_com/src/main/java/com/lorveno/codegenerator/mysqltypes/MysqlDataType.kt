/*
 * Keeps MySQL column type keywords as uppercase string constants in one singleton object.
 */
package com.lorveno.codegenerator.mysqltypes

object MysqlDataType {
    // 用于整型数字，有符号的
    val intName = "INT"
    // int 后面可能会加上unsigned，表示无符号的
    val unsignedName = "UNSIGNED"
    val tinyIntName = "TINYINT"
    val smallIntName = "SMALLINT"
    val mediumIntName = "MEDIUMINT"
    // 用于大数字
    val bigIntName = "BIGINT"
    // 按二进制位存储的
    val bitName = "BIT"

    /**
     * In MySQL, BOOL and BOOLEAN are both synonyms for TINYINT(1).
     */
    val boolName = "BOOL"
    val booleanName = "BOOLEAN"

    // 浮点型，不精确的
    val floatName = "FLOAT"
    // 就是double
    val doubleName = "DOUBLE"
    // 大数字精度运算等使用
    val decimalName = "DECIMAL"

    val dateName = "DATE"
    val dateTimeName = "DATETIME"
    val timestampName = "TIMESTAMP"
    val timeName = "TIME"

    /**
     * CHAR is fixed length; VARCHAR stores variable length up to its limit.
     */
    val charName = "CHAR"
    val varcharName = "VARCHAR"

    /**
     * The BLOB family holds binary bytes, while TEXT holds character data.
     */
    val blobName = "BLOB"
    val textName = "TEXT"
    val tinyBlobName = "TINYBLOB"
    val mediumBlobName = "MEDIUMBLOB"
    val longBlobName = "LONGBLOB"

    /**
     * An ENUM column takes one value from a list declared with the column.
     */
    val enumName = "ENUM"

    val mediumTextName = "MEDIUMTEXT"
    val longTextName = "LONGTEXT"
    val tinyTextName = "TINYTEXT"

}
