/*
 * Lombok data class: a nullable validity flag, expiry date and key.
 */
package com.lorveno.codegenerator.validation;

import lombok.Data;

import java.util.Date;

@Data
public class ValidateResponse {

    public Boolean isValid;
    private Date validExpireDate;
    private String paidKey;
}
