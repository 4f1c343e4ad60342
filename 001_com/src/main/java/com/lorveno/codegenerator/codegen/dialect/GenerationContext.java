package com.lorveno.codegenerator.codegen.dialect;

/**
 * Interface representing the context required for SQL generation.
 * Encapsulates the components needed for resolving fields,
 * building conditions and creating statements.
 * 
 * This interface serves as the main contract for accessing all the
 * required dependencies during SQL generation.
 */
public interface GenerationContext {

    /**
     * Get the generation result.
     *
     * @return the generation result
     */
    GenerationResult getResult();

    /**
     * Get the SQL builder for condition construction.
     * Handles the building of conditional statements in SQL queries.
     *
     * @return the condition builder instance
     */
    ConditionBuilder getSqlType();

    /**
     * Get the field resolver for mapping Java fields to database columns.
     * Responsible for resolving field names and their types.
     *
     * @return the field resolver instance
     */
    ClassFieldResolver getResolver();

    /**
     * Get the statement generation factory.
     * Used to create appropriate SQL statement builders based on context.
     *
     * @return the statement generation factory instance
     */
    StatementFactory getStatementFactory();
}
