/*
 * A bean for one row of the orders table, which the sample mappers use as their entity. Its fields
 * id, userId, status, amount and createTime match the columns id, user_id, status, amount and
 * create_time, and each has a getter and setter. Converting @Param arguments into this entity
 * relies on these field names.
 */
package com.example.entity;

import java.math.BigDecimal;
import java.util.Date;

/** An order of a user. */
public class Order {
    private Long id;
    private Long userId;
    private String status;
    private BigDecimal amount;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
