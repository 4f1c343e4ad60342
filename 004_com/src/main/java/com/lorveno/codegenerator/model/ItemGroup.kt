/*
 * Groups table elements and their names under an id. Creating one outside production mode, as
 * ColumnFormatter reports it, hands ConfigHolder.setInstances a fresh three-slot array of nulls.
 */
package com.lorveno.codegenerator.model

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.table.model.element.TableElement
import com.google.common.collect.Lists

data class ItemGroup(var id:String){
    var items: List<TableElement> = Lists.newArrayList()
    var names: MutableList<String> = Lists.newArrayList()

    init {
        val isProductionMode : Boolean = ColumnFormatter.isProductionMode()
        if(!isProductionMode){
            ConfigHolder.setInstances(arrayOfNulls<ConfigHolder>(3))
        }
    }
}
