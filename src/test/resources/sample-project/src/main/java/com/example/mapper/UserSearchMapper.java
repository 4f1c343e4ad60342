package com.example.mapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import com.example.domain.User;

/** Searches of users, for the mapper XML jobs: its XML holds CDATA, a choose and a ${} expression. */
public interface UserSearchMapper {
    List<User> selectCreatedBefore(@Param("before") Date before);

    List<User> selectByKeyword(@Param("keyword") String keyword, @Param("byEmail") boolean byEmail);

    List<Map<String, Object>> selectOrderedBy(@Param("orderBy") String orderBy);
}
