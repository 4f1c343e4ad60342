/*
 * Maps canonical Java type names to ordered lists of candidate column configurations, filled once
 * when the object initialises. withIndexes clones each template and numbers it by position, so
 * index 0 is the preferred column. getColumnsForField adjusts a copy for fields named id or
 * updatetime, falls back to three options for enums, and otherwise throws. getColumnsForType hands
 * back the stored list itself.
 */
package com.lorveno.codegenerator.m.a.typemap

import com.lorveno.codegenerator.util.CloneUtil
import com.lorveno.codegenerator.jdbc.ColumnListCopier
import com.lorveno.codegenerator.model.column.ColumnConfig
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil

object ColumnConfigFactory {

  /**
   * These lists are shared: getColumnsForType returns them unchanged, while getColumnsForField
   * changes only what ColumnListCopier.copyColumns gives back.
   */
  private val typeColumnMap = Maps.newHashMap<String, List<ColumnConfig>>()

  init {
    val int = ColumnConfig(ColumnTypes.INT(), null, "-1")
    val intId = ColumnConfig(ColumnTypes.INT_ID(), null, "-1")
    // Integer gets INT at index 0 and INT_ID at index 1; for an id field, getColumnsForField later
    // sets INT_ID's index to -1.
    typeColumnMap["java.lang.Integer"] = ColumnConfigFactory.withIndexes(int, intId)

    val long = ColumnConfig(ColumnTypes.BIGINT(), null, "-1")
    val longId = ColumnConfig(ColumnTypes.BIGINT_ID(), null, "-1")
    typeColumnMap["java.lang.Long"] = ColumnConfigFactory.withIndexes(long, longId)

    val float = ColumnConfig(ColumnTypes.FLOAT(), null, "-1.0")
    val double = ColumnConfig(ColumnTypes.DOUBLE(), null, "-1.0")
    typeColumnMap["java.lang.Double"] = ColumnConfigFactory.withIndexes(double)
    typeColumnMap["java.lang.Float"] = ColumnConfigFactory.withIndexes(float, double)

    val boolean = ColumnConfig(ColumnTypes.BOOLEAN(), null, "false")
    val bit = ColumnConfig(ColumnTypes.BIT(), "1", "\"0\"")
    typeColumnMap["java.lang.Boolean"] = ColumnConfigFactory.withIndexes(boolean, bit)

    val bigDecimal = ColumnConfig(ColumnTypes.DECIMAL(), "13,4", "-1")
    typeColumnMap["java.math.BigDecimal"] = ColumnConfigFactory.withIndexes(bigDecimal)

    val short = ColumnConfig(ColumnTypes.SMALLINT(), null, "-1")
    val byte = ColumnConfig(ColumnTypes.TINYINT(), null, "-1")
    typeColumnMap["java.lang.Short"] = ColumnConfigFactory.withIndexes(short, byte)
    typeColumnMap["java.lang.Byte"] = ColumnConfigFactory.withIndexes(short, byte)

    val datetime1 = ColumnConfig(ColumnTypes.DATETIME(), "", "'1000-01-01 00:00:00'")
    val timeStamp = ColumnConfig(ColumnTypes.TIMESTAMP(), null, "'1000-01-01 00:00:00'")
    val date = ColumnConfig(ColumnTypes.DATE(), null, "'1000-01-01'")
    val morningTime = ColumnConfig(ColumnTypes.TIME(), null, "'12:00'")
    val timeWithOffset = ColumnConfig(ColumnTypes.TIME_OFFSET(), null, "'12:00'")
    // One template serves several date keys, and each call to withIndexes makes separate clones
    // with their own numbering.
    typeColumnMap["java.util.Date"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.Instant"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.LocalDate"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.LocalDateTime"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.LocalTime"] = ColumnConfigFactory.withIndexes(morningTime, timeWithOffset)

    typeColumnMap["java.sql.Date"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    // Position sets the preference: Timestamp leads with TIMESTAMP, while the other date keys
    // above lead with DATETIME.
    typeColumnMap["java.sql.Timestamp"] = ColumnConfigFactory.withIndexes(timeStamp, date, datetime1)
    typeColumnMap["java.sql.Time"] = ColumnConfigFactory.withIndexes(morningTime, datetime1)

    // Putting a key again replaces its earlier list, so the last assignment for a type is the one
    // kept.
    typeColumnMap["java.time.LocalDateTime"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.LocalTime"] = ColumnConfigFactory.withIndexes(morningTime, timeWithOffset)
    typeColumnMap["java.time.LocalDateTime"] = ColumnConfigFactory.withIndexes(datetime1, date, timeStamp)
    typeColumnMap["java.time.OffsetDateTime"] = ColumnConfigFactory.withIndexes(timeStamp, datetime1, date)
    typeColumnMap["java.time.OffsetTime"] = ColumnConfigFactory.withIndexes(morningTime, datetime1)
    typeColumnMap["java.time.ZonedDateTime"] = ColumnConfigFactory.withIndexes(timeStamp, datetime1, date)

    val string = ColumnConfig(ColumnTypes.VARCHAR(), "50", "''")
    val string2 = ColumnConfig(ColumnTypes.TEXT(), null, null)
    val char = ColumnConfig(ColumnTypes.CHAR(), "10", null)
    typeColumnMap["java.lang.String"] = ColumnConfigFactory.withIndexes(string, string2, char)
    val byte2 = ColumnConfig(ColumnTypes.BLOB(), "", "''")
    typeColumnMap["java.lang.Byte[]"] = ColumnConfigFactory.withIndexes(byte2)
    typeColumnMap["byte[]"] = ColumnConfigFactory.withIndexes(byte2)
  }

  /**
   * Deep-clones each argument through CloneUtil and sets the clone's index to its position, so
   * withIndexes(a, b) yields clones of a and b with indexes 0 and 1. With no arguments the list is
   * empty.
   */
  fun withIndexes(vararg configs: ColumnConfig): List<ColumnConfig> {
    val configList = Lists.newArrayList<ColumnConfig>()
    val length = configs.size
    for (index in 0 until length) {
      val config = CloneUtil.getInstance().deepClone(configs[index])
      config.index = index
      configList.add(config)
    }
    return configList
  }


  /**
   * A field named exactly id gets its first candidate marked as primary key with notNull false,
   * and the first INT_ID or BIGINT_ID entry gets index -1. For an Integer id, INT becomes the key
   * and INT_ID moves to -1. A field named updatetime, in any letter case, gets index -1 on its
   * first TIME entry.
   */
  fun getColumnsForField(field: PsiField): List<ColumnConfig> {
    val type = field.type.canonicalText
    val configs = typeColumnMap[type]
    val listConfigs = ColumnListCopier.copyColumns(configs)
    // A null list sends control on to the enum check below.
    if(listConfigs != null){
        if("id" == field.name){
          listConfigs[0].primaryKey = true
          listConfigs[0].notNull = false
          for (columnConfig in listConfigs) {
            if (columnConfig.type == ColumnTypes.INT_ID() || columnConfig.type == ColumnTypes.BIGINT_ID()) {
              columnConfig.index = -1
              break
            }
          }
          return listConfigs
        } else if("updatetime".equals(field.name, ignoreCase = true)){
          for (listConfig in listConfigs) {
            if(listConfig.type == ColumnTypes.TIME()){
              listConfig.index = -1
              break
            }
          }
        }
          return listConfigs
    }
    //如果同时已经确定符合字段类型了，但是未成功解析成column，那么就会报错了。
    val psiClass = PsiTypesUtil.getPsiClass(field.type)
    if(psiClass != null){
      // Enum fields get VARCHAR, INT and SMALLINT options numbered 0 to 2; every other unmatched
      // type reaches the exception.
      if(psiClass.isEnum){
        return ColumnConfigFactory.withIndexes(ColumnConfig(ColumnTypes.VARCHAR(), "50",defaultValue = "''"),
          ColumnConfig(ColumnTypes.INT(), "11",defaultValue = (-1).toString()),
          ColumnConfig(ColumnTypes.SMALLINT(), "5",defaultValue = (-1).toString()))
      }
    }
    throw RuntimeException("field type not support, the field is:"+field.name+" the type is:"+(field.type.canonicalText))
  }

  /**
   * Returns null for types not in the table; both type checkers rely on that null as their test.
   */
  fun getColumnsForType(s: String): List<ColumnConfig>? {
    return typeColumnMap[s]
  }
}
