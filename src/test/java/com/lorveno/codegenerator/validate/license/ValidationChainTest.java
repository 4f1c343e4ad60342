package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validate.result.ValidationResult;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ValidationChainTest {

    @Test
    void aLicenceCheckSentAlongTheChainIsNotPassed() {
        ValidationResult check = new ValidationResult("plugin");

        ValidationChain.instance.forwardCheck(check);

        assertNotEquals(Boolean.TRUE, check.getSuccess());
    }
}
