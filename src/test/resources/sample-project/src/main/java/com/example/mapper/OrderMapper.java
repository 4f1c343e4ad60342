package com.example.mapper;

import java.util.List;

import com.example.entity.Order;
import org.apache.ibatis.annotations.Param;

public interface OrderMapper {
    int insert(Order order);

    Order selectById(@Param("id") Long id);

    List<Order> selectByUserIdAndStatus(@Param("userId") Long userId, @Param("status") String status);

    int updateStatus(Long id, String status);
}
