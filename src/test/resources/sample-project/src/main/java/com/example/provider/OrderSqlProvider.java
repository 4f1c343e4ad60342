package com.example.provider;

/** The SQL of OrderQueryMapper's provider statements. */
public class OrderSqlProvider {
    public String selectByStatus(String status) {
        // OrderQueryMapper.selectByStatus names this method in its @SelectProvider. #{status}
        // matches that method's @Param.
        return "select id, user_id, status, amount from orders where status = #{status}";
    }
}
