/*
 * Maps JDBC type codes to Java and JDBC type names, using the typeMap inherited from MyBatis
 * Generator's default type resolver. getJavaType narrows DECIMAL and NUMERIC by scale and length,
 * and can replace date and time types with java.time classes. Both methods fall back to a fixed
 * name for codes missing from the map.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl;

public class MybatisGeneratorUtils extends JavaTypeResolverDefaultImpl
{

    public String getJavaType(Integer dataType, Integer scale, Integer length, boolean isUseJava8Date)
    {
        FullyQualifiedJavaType answer = null;
        JdbcTypeInformation jdbcTypeInformation = (JdbcTypeInformation)typeMap.get(dataType);
        if (jdbcTypeInformation != null) {
           String fullyQualifiedName =  jdbcTypeInformation.getFullyQualifiedJavaType().getFullyQualifiedName();
            if (dataType.equals(Types.DECIMAL) || dataType.equals(Types.NUMERIC)) {
                // For example, DECIMAL with scale 0 gives Long for length 10 to 18, Integer for 5
                // to 9, and Short for 4 or less. Any scale above 0, or a length above 18, keeps
                // the map's type.
                if (scale > 0 || length > 18) {
                    return fullyQualifiedName;
                } else if (length > 9) {
                    return Long.class.getName();
                } else if (length > 4) {
                    return Integer.class.getName();
                } else {
                    return Short.class.getName();
                }
            }else{
                // Only DATE, TIMESTAMP and TIME are swapped. Other codes keep the map's type even
                // when java8 dates are requested.
                if (isUseJava8Date) {
                    if(dataType.equals(Types.DATE)){
                        return LocalDate.class.getName();
                    }else if (dataType.equals(Types.TIMESTAMP)) {
                        return LocalDateTime.class.getName();
                    }else if(dataType.equals(Types.TIME)){
                        return LocalTime.class.getName();
                    }
                }
                return fullyQualifiedName;
            }
        }else{
            return "java.lang.Object";
        }
    }

    public String getJdbcTypeFullName(Integer dataType){

        FullyQualifiedJavaType answer = null;
        JdbcTypeInformation jdbcTypeInformation = (JdbcTypeInformation)typeMap.get(dataType);
        if (jdbcTypeInformation != null) {
            return jdbcTypeInformation.getJdbcTypeName();
        }else{
            return "VARCHAR";
        }
    }
}
