/*
 * Holds the fully qualified name of the older-package TableField annotation.
 */
package com.lorveno.codegenerator.view.dialog

private const val TABLE_FIELD_ANNOTATION = "com.baomidou.mybatisplus.annotations.TableField"
