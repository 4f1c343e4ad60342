package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;

import lombok.Data;

/**
 * A table as the generator reads it from its source: its columns, primary key columns, the one
 * generated key column if it has one, and its remark.
 */
@Data
public class TableConfig {
    private List<ColumnInfo> columns;

    private List<String> primaryKeys;

    /**
     * A single column name, while primaryKeys can hold several.
     */
    private String generatedKey;

    private String remark;
}
