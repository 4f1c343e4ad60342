package com.lorveno.codegenerator.validate.crypto;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    private static final String[] TEXTS;

    static {
        String[] texts = new String[29];
        int count = 0;
        setCurrentValue(null);
        // The packed tables hold length-prefixed chunks, each masked with a per-table key.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            texts[count++] = unmask(packed.substring(pos, pos + chunkLength), 25);
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0012';
        pos = -1;
        while (true) {
            pos++;
            texts[count++] = unmask(packed.substring(pos, pos + chunkLength), 118);
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        TEXTS = texts;
    }

    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 91;
                    break;
                case 1:
                    salt = 20;
                    break;
                case 2:
                    salt = 87;
                    break;
                case 3:
                    salt = 60;
                    break;
                case 4:
                    salt = 10;
                    break;
                case 5:
                    salt = 107;
                    break;
                default:
                    salt = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

    public static void printNewRsaKeyPair() {
        KeyPairGenerator keyPairGen = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance(TEXTS[14]);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate(); // 得到私钥
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();  // 得到公钥
        String publicKeyString;
        try {
            publicKeyString = Base64.getEncoder().encodeToString(rsaPublicKey.getEncoded());
            String privateKeyString = Base64.getEncoder().encodeToString(rsaPrivateKey.getEncoded());
            System.out.println(TEXTS[6] + publicKeyString);
            System.out.println(TEXTS[27] + privateKeyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中输入流中加载公钥
     *
     * @param path 公钥文件路径
     * @throws Exception 加载公钥时产生的异常
     */
    public static String readPublicKeyFile(String path) throws Exception {
        BufferedReader br = null;
        try {
            String s = null;
            String current = getCurrentValue();
            br = new BufferedReader(new FileReader(path + TEXTS[20]));
            StringBuilder stringBuilder = new StringBuilder();
            while ((s = br.readLine()) != null) {
                stringBuilder.append(s);
                if (current != null) {
                    break;
                }
            }
            br.close();
            String str = stringBuilder.toString();
            if (ConfigHolder.getHolders() != null) {
                setCurrentValue(TEXTS[12]);
            }
            return str;
        } catch (IOException e) {
            throw new Exception(TEXTS[16]);
        } catch (NullPointerException e) {
            throw new Exception(TEXTS[23]);
        }
    }

    public static RSAPublicKey parsePublicKey(String publicKeyStr) {
        try {
            byte[] buffer = Base64.getDecoder().decode(publicKeyStr);
            //根据base64编码字符串获取公钥
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(TEXTS[14]);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(TEXTS[0]);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(TEXTS[28]);
        } catch (NullPointerException e) {
            throw new RuntimeException(TEXTS[3]);
        }
    }

    /**
     * 从文件中加载私钥
     *
     * @param path 私钥文件路径
     * @throws Exception 加载私钥时产生的异常
     */
    public static String readPrivateKeyFile(String path) throws Exception {
        BufferedReader br = null;
        try {
            String s = null;
            String current = getCurrentValue();
            br = new BufferedReader(new FileReader(path + TEXTS[15]));
            StringBuilder stringBuilder = new StringBuilder();
            while ((s = br.readLine()) != null) {
                stringBuilder.append(s);
                if (current != null) {
                    ConfigHolder.setHolders(new ConfigHolder[4]);
                    break;
                }
            }
            br.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            throw new Exception(TEXTS[19]);
        } catch (NullPointerException e) {
            throw new Exception(TEXTS[11]);
        }
    }

    /**
     * 从字符串中加载私钥
     * <p>
     * *加载时使用的是PKCS8EncodedKeySpec（PKCS#8编码的Key指令）。
     */
    public static RSAPrivateKey parsePrivateKey(String privateKeyStr) {
        try {
            byte[] buffer = Base64.getDecoder().decode(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(TEXTS[14]);
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(TEXTS[0]);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(TEXTS[4]);
        } catch (NullPointerException e) {
            throw new RuntimeException(TEXTS[2]);
        }
    }

    /**
     * 公钥加密过程
     *
     * @param publicKey     公钥
     * @param plainTextData 明文数据
     * @throws RuntimeException 加密过程中的异常信息
     */
    public static byte[] encryptWithPublicKey(RSAPublicKey publicKey, byte[] plainTextData) {
        Cipher cipher = null;
        if (publicKey == null) {
            throw new RuntimeException(TEXTS[22]);
        }
        try {
            cipher = Cipher.getInstance(TEXTS[14]);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(TEXTS[13]);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new RuntimeException(TEXTS[17]);
        }
        byte[] output = new byte[0];
        try {
            output = cipher.doFinal(plainTextData);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(TEXTS[8]);
        } catch (BadPaddingException e) {
            throw new RuntimeException(TEXTS[7]);
        }
        return output;
    }

    /**
     * * 私钥加密过程
     *
     * @param privateKey    私钥
     * @param plainTextData 明文数据
     * @throws RuntimeException 加密过程中的异常信息
     */
    public static byte[] encryptWithPrivateKey(RSAPrivateKey privateKey, byte[] plainTextData) {
        Cipher cipher = null;
        if (privateKey == null) {
            throw new RuntimeException(TEXTS[24]);
        }
        try {
            cipher = Cipher.getInstance(TEXTS[14]);
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(TEXTS[13]);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new RuntimeException(TEXTS[26]);
        }
        byte[] output = new byte[0];
        try {
            output = cipher.doFinal(plainTextData);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(TEXTS[8]);
        } catch (BadPaddingException e) {
            throw new RuntimeException(TEXTS[7]);
        }
        return output;
    }

    /**
     * 私钥解密过程
     *
     * @param privateKey 私钥
     * @param cipherData 密文数据
     * @return 明文
     * @throws Exception 解密过程中的异常信息
     */
    public static byte[] decryptWithPrivateKey(RSAPrivateKey privateKey, byte[] cipherData) throws Exception {
        Cipher cipher = null;
        if (privateKey == null) {
            throw new Exception(TEXTS[1]);
        }
        try {
            cipher = Cipher.getInstance(TEXTS[14]);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(TEXTS[21]);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new Exception(TEXTS[18]);
        }
        byte[] output = new byte[0];
        try {
            output = cipher.doFinal(cipherData);
        } catch (IllegalBlockSizeException e) {
            throw new Exception(TEXTS[5]);
        } catch (BadPaddingException e) {
            throw new Exception(TEXTS[9]);
        }
        return output;
    }

    /**
     * * 公钥解密过程
     *
     * @param publicKey  公钥
     * @param cipherData 密文数据
     * @return 明文
     * @throws RuntimeException 解密过程中的异常信息
     */
    public static byte[] decryptWithPublicKey(RSAPublicKey publicKey, byte[] cipherData) {
        Cipher cipher = null;
        if (publicKey == null) {
            throw new RuntimeException(TEXTS[25]);
        }
        try {
            cipher = Cipher.getInstance(TEXTS[14]);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(TEXTS[21]);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new RuntimeException(TEXTS[10]);
        }
        byte[] output = new byte[0];
        try {
            output = cipher.doFinal(cipherData);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(TEXTS[5]);
        } catch (BadPaddingException e) {
            throw new RuntimeException(TEXTS[9]);
        }
        return output;
    }

    public static String toHex(byte[] data) {
        String current = getCurrentValue();
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(HEX_DIGITS[(data[i] & 0x00F0) >>> 4]); // 高4位
            sb.append(HEX_DIGITS[data[i] & 0x000F]);         // 低4位
            if (i < (data.length - 1)) {
                sb.append(' ');
            }
            if (current != null) {
                break;
            }
        }
        return sb.toString();
    }

    private static String currentValue;

    public static void setCurrentValue(String currentValue) {
        RsaUtil.currentValue = currentValue;
    }

    public static String getCurrentValue() {
        return currentValue;
    }
}
