package com.torsato.device;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private final static Charset utf8Charset = Charset.forName("UTF-8");

    private AesUtil() {
    }

    /**
     * aes加密为string
     *
     * @param strIn String
     * @param key   String
     * @return String
     */
    public static String encryptToString(String strIn, String key) {
        byte[] ret = aesEncrypt(strIn.getBytes(utf8Charset), key.getBytes(utf8Charset));
        return new String(ret, utf8Charset);
    }

    /**
     * aes解密
     *
     * @param encrypted byte[]
     * @param key       String
     * @param charset   String
     * @return String
     */
    public static String decryptToString(byte[] encrypted, String key, String charset) {
        byte[] ret = aesDecrypt(encrypted, key.getBytes(utf8Charset));
        return new String(ret, Charset.forName(charset));
    }

    /**
     * aes加密为byte
     *
     * @param strIn   string
     * @param charset String
     * @param key     String
     * @return byte[]
     */
    public static byte[] encryptWithCharset(String strIn, String charset, String key) {
        byte[] strBytes = strIn.getBytes(Charset.forName(charset));
        return aesEncrypt(strBytes, key.getBytes(utf8Charset));
    }

    /**
     * aes加密为byte
     *
     * @param strBytes byte[]
     * @param key      String
     * @return byte[]
     */
    public static byte[] encrypt(byte[] strBytes, String key) {
        return aesEncrypt(strBytes, key.getBytes(utf8Charset));
    }

    /**
     * aes加密为byte
     *
     * @param strBytes   byte[]
     * @param keyBytes   byte[]
     * @return  byte[]
     */
    public static byte[] aesEncrypt(byte[] strBytes, byte[] keyBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(Pkcs7Padding.pad(strBytes));
            return Base64.encode(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * aes加密为byte
     *
     * @param strIn string
     * @param key   String
     * @return  byte[]
     */
    public static byte[] encryptBytes(String strIn, String key) {
        byte[] strBytes = strIn.getBytes(utf8Charset);
        return aesEncrypt(strBytes, key.getBytes(utf8Charset));
    }

    /**
     * @param encrypted byte[]
     * @param key       String
     * @return byte[]
     */
    public static byte[] decrypt(byte[] encrypted, String key) {
        return aesDecrypt(encrypted, key.getBytes(utf8Charset));
    }

    /**
     * @param encrypted byte[]
     * @param keyBytes  byte[]
     * @return byte[]
     */
    public static byte[] aesDecrypt(byte[] encrypted, byte[] keyBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(keyBytes, 0, 16));
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decoded = Base64.decode(encrypted, Base64.NO_WRAP);
            return Pkcs7Padding.unpad(cipher.doFinal(decoded));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @param encrypted byte[]
     * @param key       String
     * @return string
     */
    public static String decryptToString(byte[] encrypted, String key) {
        byte[] ret = aesDecrypt(encrypted, key.getBytes(utf8Charset));
        return new String(ret, utf8Charset);
    }

    /**
     * @param strIn string
     * @param key   String
     * @return byte[]
     */
    public static byte[] decryptBytes(String strIn, String key) {
        byte[] strBytes = strIn.getBytes(utf8Charset);
        return aesDecrypt(strBytes, key.getBytes(utf8Charset));
    }


    /**
     * aes内置处理方法   PKCS7填充
     */
    static class Pkcs7Padding {
        /**
         * aes内置处理方法
         *
         * @param input byte[]
         * @return byte[]
         */
        static byte[] pad(byte[] input) {
            int inputLen = input.length;
            int padLen = blockSize - (inputLen % blockSize);
            if (padLen == 0) {
                padLen = blockSize;
            }
            byte padByte = (byte) (padLen & 0xFF);
            byte[] padding = new byte[padLen];
            for (int i = 0; i < padLen; i++) {
                padding[i] = padByte;
            }

            byte[] output = new byte[inputLen + padLen];
            //memcpy
            System.arraycopy(input, 0, output, 0, inputLen);
            System.arraycopy(padding, 0, output, inputLen, padLen);
            return output;
        }

        static int blockSize = 32;

        // 去掉补位，补位值无效时原样返回
        static byte[] unpad(byte[] input) {
            byte padByte = input[input.length - 1]; // 获取到补位的长度
            if (padByte < 1 || padByte > blockSize) {
                padByte = 0;
            }

            if (padByte > 0) {
                return Arrays.copyOfRange(input, 0, input.length - padByte); // 取值到补位的地方
            }
            return input;
        }
    }
}
