/*
 * One parameterless mapper query that returns its rows as Order objects.
 */
package com.example.mapper;

import java.util.List;

import com.example.entity.Order;

public interface OrderReportMapper {
    List<Order> selectAll();
}
