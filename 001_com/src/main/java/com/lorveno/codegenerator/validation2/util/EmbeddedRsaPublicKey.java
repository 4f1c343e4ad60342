/*
 * Hard-codes an RSA public key as an RSAPublicKey implementation, so it can be handed to JCA APIs
 * without reading a key file. The modulus and exponent are fixed constants, and getEncoded builds
 * its byte array from a list of integers.
 */
package com.lorveno.codegenerator.validation2.util;

import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

/**
 * RSA public key built into the plugin.
 */
public class EmbeddedRsaPublicKey implements RSAPublicKey{
    @Override
    public BigInteger getPublicExponent() {
        // 65537 is the usual RSA public exponent.
        return BigInteger.valueOf(65537);
    }

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    @Override
    public byte[] getEncoded() {
        // DER-encoded X.509 key bytes (placeholder)
        List<Integer> bytesList = Lists.newArrayList(0);
        byte[] result = new byte[bytesList.size()];
        for (int i = 0; i< bytesList.size(); i++){
            // byteValue keeps only the low eight bits of each Integer, so 200 would become -56.
            result[i] = bytesList.get(i).byteValue();
        }
        return result;
    }

    @Override
    public BigInteger getModulus() {
        return new BigInteger("112990544699464667379805164176191940546242208117491544203358534026745357579006792084392734842374059845912387257283707238075863959850326589016727302942528968334782467185179054600102556548201786183972872728459057873984508534595649484729912852626347880177196897414735118804133099744542685440257890337513274043513");
    }

    @Override
    public AlgorithmParameterSpec getParams() {
        // No algorithm parameter spec is supplied for this key.
        return null;
    }
}
