package com.example.dao;

import org.apache.ibatis.session.SqlSession;

/** Reads users through a SqlSession, naming the mapper's statements. */
public class UserDao {
    private final SqlSession session;

    public UserDao(SqlSession session) {
        this.session = session;
    }

    public Object findById(Long id) {
        // The statement id is the mapper's full name plus the method name.
        return session.selectOne("com.example.mapper.UserMapper.selectById", id);
    }
}
