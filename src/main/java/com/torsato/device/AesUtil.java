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
     * @param strIn string #1
     * @param key   string #2
     * @return String
     */
    public static String encryptToString(String strIn, String key) {
        byte[] ret = aesEncrypt(strIn.getBytes(utf8Charset), key.getBytes(utf8Charset));
        return new String(ret, utf8Charset);
    }

    /**
     * aes解密
     *
     * @param arrB     byte[]
     * @param sRawKeyA String
     * @param charset  String
     * @return String
     */
    public static String decryptToString(byte[] arrB, String sRawKeyA, String charset) {
        byte[] ret = aesDecrypt(arrB, sRawKeyA.getBytes(utf8Charset));
        return new String(ret, Charset.forName(charset));
    }

    /**
     * aes加密为byte
     *
     * @param strIn    string
     * @param charset  String
     * @param sRawKeyA String
     * @return byte[]
     */
    public static byte[] encryptWithCharset(String strIn, String charset, String sRawKeyA) {
        byte[] strBytes = strIn.getBytes(Charset.forName(charset));
        return aesEncrypt(strBytes, sRawKeyA.getBytes(utf8Charset));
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
     * @param strIn   string
     * @param sRawKey String
     * @return  byte[]
     */
    public static byte[] encryptBytes(String strIn, String sRawKey) {
        byte[] strBytes = strIn.getBytes(utf8Charset);
        return aesEncrypt(strBytes, sRawKey.getBytes(utf8Charset));
    }

    /**
     * @param arrB   byte[]
     * @param keyStr String
     * @return byte[]
     */
    public static byte[] decrypt(byte[] arrB, String keyStr) {
        return aesDecrypt(arrB, keyStr.getBytes(utf8Charset));
    }

    /**
     * @param arrB   byte[]
     * @param keyStr byte[]
     * @return byte[]
     */
    public static byte[] aesDecrypt(byte[] arrB, byte[] keyStr) {
        try {
            Cipher dCipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec key = new SecretKeySpec(keyStr, "AES");
            IvParameterSpec iv;
            iv = new IvParameterSpec(Arrays.copyOfRange(keyStr, 0, 16));
            dCipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decrypted = Base64.decode(arrB, Base64.NO_WRAP);
            return Pkcs7Padding.unpad(dCipher.doFinal(decrypted));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @param arrB   byte[]
     * @param keyStr String
     * @return string
     */
    public static String decryptToString(byte[] arrB, String keyStr) {
        byte[] ret = aesDecrypt(arrB, keyStr.getBytes(utf8Charset));
        return new String(ret, utf8Charset);
    }

    /**
     * @param strIn  string
     * @param keyStr String
     * @return byte[]
     */
    public static byte[] decryptBytes(String strIn, String keyStr) {
        byte[] strBytes = strIn.getBytes(utf8Charset);
        return aesDecrypt(strBytes, keyStr.getBytes(utf8Charset));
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
