package com.lorveno.codegenerator.common.crypto;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/** The public key built into the plugin; its value is not in the sources, so it reads no licence status. */
public class BuiltinKey implements RSAPublicKey {
    @Override
    public BigInteger getPublicExponent() {
        // Every key component here is null, so a caller that reads the modulus or exponent gets
        // null.
        return null;
    }

    @Override
    public BigInteger getModulus() {
        return null;
    }

    @Override
    public String getAlgorithm() {
        // Only the algorithm name is given.
        return "RSA";
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
