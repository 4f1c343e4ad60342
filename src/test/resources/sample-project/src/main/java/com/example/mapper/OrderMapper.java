package com.example.mapper;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OrderMapper {
    Map<String, Object> selectById(@Param("id") Long id);
}
