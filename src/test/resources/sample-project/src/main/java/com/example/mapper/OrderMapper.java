/*
 * The sample mapper the intention tests open: selectByUserIdAndStatus has @Param names that match
 * Order fields, updateStatus has no @Param, and selectByStatus carries its SQL in @Select.
 */
package com.example.mapper;

import java.util.List;

import com.example.entity.Order;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface OrderMapper {
    int insert(Order order);

    Order selectById(@Param("id") Long id);

    List<Order> selectByUserIdAndStatus(@Param("userId") Long userId, @Param("status") String status);

    int updateStatus(Long id, String status);

    @Select("select id, user_id, status, amount, create_time from orders where status = #{status}")
    List<Order> selectByStatus(@Param("status") String status);
}
