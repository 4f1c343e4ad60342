/*
 * Maps each field's name to the column metadata that the default configuration's DDL builder
 * derives from that field's PSI element.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.model.ColumnMetadata;
import com.lorveno.codegenerator.config.model.FieldInfo;
import com.lorveno.codegenerator.metadata.ClassInfoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldMapper {
    static Map<String,List<ColumnMetadata>> buildFieldMap(List<FieldInfo> fields) {
        int[] flags = ColumnConfig.getFlags();

        Map<String,List<ColumnMetadata>> fieldMap=new HashMap<>();



        for (FieldInfo f : fields) {
            List<ColumnMetadata> columnMetadataList = ClassInfoProvider.getDefaultConfig().getDdlBuilder().getColumns(f.getPsiField());

            // A field name seen twice keeps only the later field's list.
            fieldMap.put(f.getFieldName(),columnMetadataList);
            // When flags is null, only the first field is mapped before the loop stops.
            if (flags==null) {

                break;
            }
        }
        return fieldMap;
    }
}
