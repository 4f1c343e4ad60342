/*
 * A map that an instance initializer fills with one SqlHandler per ColumnType: insert,
 * insertSelective, update, updateByPrimaryKey, updateByPrimaryKeySelective and insertList. Each
 * new instance builds its own handler objects.
 */
package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.handler.InsertHandler;
import com.lorveno.codegenerator.handler.InsertListHandler;
import com.lorveno.codegenerator.handler.InsertSelectiveHandler;
import com.lorveno.codegenerator.handler.SqlHandler;
import com.lorveno.codegenerator.handler.UpdateByPrimaryKeyHandler;
import com.lorveno.codegenerator.handler.UpdateByPrimaryKeySelectiveHandler;
import com.lorveno.codegenerator.handler.UpdateHandler;
import com.lorveno.codegenerator.enums.ColumnType;

import java.util.HashMap;

final class OperationHandlers extends HashMap<ColumnType, SqlHandler> {
    {
        put(ColumnType.insert,new InsertHandler());
        put(ColumnType.insertSelective,new InsertSelectiveHandler());
        put(ColumnType.update,new UpdateHandler());
        put(ColumnType.updateByPrimaryKey,new UpdateByPrimaryKeyHandler());
        put(ColumnType.updateByPrimaryKeySelective,new UpdateByPrimaryKeySelectiveHandler());
        put(ColumnType.insertList,new InsertListHandler());
    }
}
