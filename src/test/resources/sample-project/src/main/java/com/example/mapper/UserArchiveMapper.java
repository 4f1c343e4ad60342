package com.example.mapper;

import java.util.Date;

import org.apache.ibatis.annotations.Param;

/** The archive of old users: a mapper interface that has no mapper XML yet. */
public interface UserArchiveMapper {
    int archiveCreatedBefore(@Param("before") Date before);
}
