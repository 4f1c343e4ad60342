/*
 * Supplies the generation hooks through getters that return the same referenced value on every
 * call: ParameterTypeChecker for isResult, and ClassFieldResolverImpl, ConditionBuilderImpl and
 * StatementFactoryImpl for the other three, so instances share them.
 */
package com.lorveno.codegenerator.m.a.typemap

import com.lorveno.codegenerator.codegen.dialect.ClassFieldResolver
import com.lorveno.codegenerator.codegen.dialect.ConditionBuilder
import com.lorveno.codegenerator.codegen.dialect.GenerationContext
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter
import com.lorveno.codegenerator.codegen.dialect.StatementFactory

class TypeMapperRegistry : GenerationContext {
    override val isResult: ParameterFilter
        get() = ParameterTypeChecker

    override val isField: ClassFieldResolver
        get() = ClassFieldResolverImpl

    override val isConditionOne: ConditionBuilder
        get() = ConditionBuilderImpl

    override val isCommon: StatementFactory
        get() = StatementFactoryImpl
}
