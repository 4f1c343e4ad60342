/*
 * Wraps the two RsaUtil calls so that a runtime failure in either one surfaces as the checked
 * CodeGenException, which callers must handle. decrypt takes the key that parseKey returns.
 */
package com.lorveno.codegenerator.common.crypto;

import com.lorveno.codegenerator.validate.crypto.RsaUtil;

import java.security.interfaces.RSAPublicKey;

/** Reads the licence status with the licence server's RSA public key (004 validate.crypto.RsaUtil). */
public final class CipherUtil {
    private CipherUtil() {
    }

    /**
     * Only RuntimeException is caught, so an Error thrown by RsaUtil passes through unwrapped.
     */
    public static RSAPublicKey parseKey(String key) throws CodeGenException {
        try {
            return RsaUtil.parsePublicKey(key);
        } catch (RuntimeException e) {
            // The original exception is kept as the cause, so its details survive in the wrapping
            // exception.
            throw new CodeGenException("bad licence key", e);
        }
    }

    public static byte[] decrypt(RSAPublicKey key, byte[] data) throws CodeGenException {
        try {
            return RsaUtil.decryptWithPublicKey(key, data);
        } catch (RuntimeException e) {
            throw new CodeGenException("licence status not readable", e);
        }
    }
}
