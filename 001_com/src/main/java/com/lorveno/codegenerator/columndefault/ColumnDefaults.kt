/*
 * Supplies candidate database column settings for Java field types. The init block fills a map
 * from canonical type name to an ordered list of ColumnConfig choices, each deep-cloned and
 * numbered by cloneWithIndexes. defaultsForField looks up a PSI field's type in that map and
 * passes the list through ColumnListCopier. It adjusts the list for fields named id or updatetime,
 * falls back to a fixed four-entry list for enum types, and throws for anything else.
 */
package com.lorveno.codegenerator.columndefault

import com.lorveno.codegenerator.util.CloneUtil
import com.lorveno.codegenerator.jdbc.ColumnListCopier
import com.lorveno.codegenerator.model.column.ColumnConfig
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil
import kotlin.text.equals

object ColumnDefaults {
  /**
   * Filled once in init and keyed by PsiType canonical text such as java.lang.Integer; each list's
   * order values start at 0 in the order the candidates were given.
   */
  private val typeDefaults = Maps.newHashMap<String, List<ColumnConfig>>()

  // deep-copies the given columns, numbering them in the given order
  fun cloneWithIndexes(vararg columns: ColumnConfig): List<ColumnConfig> {
    val result = Lists.newArrayList<ColumnConfig>()
    val length = columns.size
    for (i in 0 until length) {
      // Cloning stops calls from overwriting the order of templates shared across many keys in
      // init, such as ts.
      val clone = CloneUtil.getCloner().deepClone(columns[i])
      clone.order = i
      result.add(clone)
    }
    return result
  }

  fun defaultsForField(field: PsiField): List<ColumnConfig> {
    val canonicalText = field.type.canonicalText
    val defaults = typeDefaults[canonicalText]
    // The lookup yields null when the type has no entry, which sends control to the enum check
    // below.
    val copied = ColumnListCopier.copyColumns(defaults)
    if (copied != null){
      // The name match is exact here, so only a field named id, not Id, marks its first candidate
      // as a non-null primary key.
      if ("id" == field.name){
        copied[0].primary = true
        copied[0].nullable = false
      }else if (field.name.equals("updatetime", true)) {
        // an update time column prefers the timestamp type
        for (column in copied) {
          // Example: an updateTime field of java.util.Date gets orders 0,1,2,3 for datetime, date,
          // timestamp and time; the timestamp entry changes from 2 to -1, below every other order,
          // and only the first match is changed.
          if (column.type == ColumnTypes.timestampType()) {
            column.order = -1
            break
          }
        }
        return copied
      }
      return copied
    }
    // Primitive and unresolved types give no PsiClass here, so they reach the exception.
    val psiClass = PsiTypesUtil.getPsiClass(field.type)
    if (psiClass != null && psiClass.isEnum){
      return cloneWithIndexes(ColumnConfig(ColumnTypes.charType(), "50", "''"), ColumnConfig(ColumnTypes.intType(), null, "-1"),
          ColumnConfig(ColumnTypes.smallIntType(), null, "-1"),ColumnConfig(ColumnTypes.tinyIntType(), null, "0"))
    }
    throw RuntimeException("field type not support, the field is:${field.name}" +
        " the type is:${field.type.canonicalText}")
  }

  /**
   * Returns the stored list itself, not run through ColumnListCopier, so changes to its entries
   * show up in every later lookup.
   */
  fun defaultsForType(typeName: String): List<ColumnConfig>? {
    return typeDefaults[typeName]
  }

  init {
    typeDefaults["java.lang.Integer"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.intType(), null, "-1"))
    typeDefaults["java.lang.Long"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.bigIntType(), null, "-1"))
    typeDefaults["java.lang.Float"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.floatType(), null, "-1.0"))
    typeDefaults["java.lang.Double"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.doubleType(), null, "-1.0"))
    typeDefaults["java.lang.Boolean"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.tinyIntType(), null, "0"),ColumnConfig(ColumnTypes.bitType(), null, "0"))
    typeDefaults["java.math.BigDecimal"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.decimalType(), "13,4","-1"))
    typeDefaults["java.lang.Short"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.smallIntType(), null, "-1"),ColumnConfig(ColumnTypes.intType(), null, "-1"),ColumnConfig(ColumnTypes.tinyIntType(), null, "0"))
    typeDefaults["java.lang.Byte"] =
        cloneWithIndexes(ColumnConfig(ColumnTypes.tinyIntType(), null, "0"),ColumnConfig(ColumnTypes.smallIntType(), null, "-1"))
    // start time type.
    val ts = ColumnConfig(ColumnTypes.dateTimeType(), "", "'1000-01-01 00:00:00'")
    val td = ColumnConfig(ColumnTypes.dateType(), "", "'1000-01-01'")
    val tts = ColumnConfig(ColumnTypes.timestampType(), null, "CURRENT_TIMESTAMP")
    val tt = ColumnConfig(ColumnTypes.timeType(), null, "'12:00'")
    typeDefaults["java.util.Date"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.Instant"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.LocalDate"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.LocalDateTime"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.LocalTime"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.sql.Date"] = cloneWithIndexes(ts, td, tts, tt)
    // Listing order sets each candidate's order, so Timestamp puts the timestamp column at 0 and
    // Time puts the time column at 0.
    typeDefaults["java.sql.Timestamp"] = cloneWithIndexes(tts, td, ts, tt)
    typeDefaults["java.sql.Time"] = cloneWithIndexes(tt, td, tts, ts)
    typeDefaults["java.time.LocalDateTime"] = cloneWithIndexes(ts, td, tts, tt)
    // The map keeps the last value put for a key, so LocalTime ends with this list, time column
    // first.
    typeDefaults["java.time.LocalTime"] = cloneWithIndexes(tt, ts, td, tts)
    typeDefaults["java.time.LocalDateTime"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.OffsetDateTime"] = cloneWithIndexes(ts, td, tts, tt)
    typeDefaults["java.time.OffsetTime"] = cloneWithIndexes(tt, ts, tts, ts)
    typeDefaults["java.time.ZonedDateTime"] = cloneWithIndexes(ts, td, tts, tt)

    // string.
    val enum = ColumnConfig(ColumnTypes.charType(), "50", "''")
    val title = ColumnConfig(ColumnTypes.varcharType(), "50", "''")
    val source = ColumnConfig(ColumnTypes.nvarcharType(), "50", "''")
    val url = ColumnConfig(ColumnTypes.textType(), null, null)
    val cover = ColumnConfig(ColumnTypes.varbinaryType(), "50", null)
    // String candidates give varchar order 0, followed by char, text, nvarchar and varbinary.
    typeDefaults["java.lang.String"] = cloneWithIndexes(title, enum, url, source, cover)
  }
}
