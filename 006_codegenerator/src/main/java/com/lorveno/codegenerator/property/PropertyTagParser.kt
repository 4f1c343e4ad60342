package com.lorveno.codegenerator.property

import org.apache.ibatis.builder.ParameterExpression

/**
 * Parses the inside of a `#{...}` token (`id,jdbcType=BIGINT`, `(expr),javaType=int`) as MyBatis does;
 * [get] gives "property", "expression" and each named attribute.
 */
class PropertyTagParser(content: String) : ParameterExpression(content)
