/*
 * Declares MyBatis statements on users, each argument bound by its @Param name; lookups return raw
 * column maps or User objects, while insert and delete return counts.
 */
package com.example.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import com.example.domain.User;

public interface UserMapper {
    Map<String, Object> selectById(@Param("id") Long id);

    List<Map<String, Object>> selectByName(@Param("name") String name);

    List<User> selectByIds(@Param("ids") List<Long> ids);

    int insert(@Param("name") String name, @Param("email") String email);

    int deleteById(@Param("id") Long id);
}
