/*
 * A mapper whose three methods carry their SQL in annotations. Two use @Select strings whose
 * #{userId} and #{status} match the @Param names. The third uses @SelectProvider to name
 * OrderSqlProvider's selectByStatus method, which the provider gutter marker test expects to link
 * to.
 */
package com.example.mapper;

import java.util.List;

import com.example.entity.Order;
import com.example.provider.OrderSqlProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;

/** A mapper whose statements stand in its annotations. */
public interface OrderQueryMapper {
    @Select("select id, user_id, status, amount from orders where user_id = #{userId} and status = #{status}")
    List<Order> selectByUserAndStatus(@Param("userId") Long userId, @Param("status") String status);

    @Select("select id, user_id, status, amount from orders where id in (#{})")
    List<Order> selectByIds(@Param("ids") List<Long> ids);

    @SelectProvider(type = OrderSqlProvider.class, method = "selectByStatus")
    List<Order> selectByStatus(@Param("status") String status);
}
