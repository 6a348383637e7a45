package com.dramebex.mvctools.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ExMobiBuild {
    /** 用于创建动态随机密钥的字符串 **/
    public static final String EXMOBI_RSA_XOR_KEY = "EXMOBI_XOR_KEY_PLACEHOLDER";
    public static final int EXMOBI_RSA_RANDROM_XORKEY_LEN = 1024;

    public static byte[] encrypt(String appId, String filePath) {
        return buildnew(appId, filePath);
    }

    public static byte[] buildnew(String appId, String filePath) {
        // 原始文件内容
        byte[] fileBytes = FileTools.readBytesFromFile(filePath);
        byte[] fileBytesEncrypt = new byte[fileBytes.length + 3];

        // 添加3字节的文件头标识
        fileBytesEncrypt[0] = (byte) 0xEE;
        fileBytesEncrypt[1] = (byte) 0xBF;
        fileBytesEncrypt[2] = (byte) 0xBB;

        // 文件位置偏移量
        int i_index_offset = 0;
        // 文件名称
        String filename = new File(filePath).getName();
        byte[] pwdbytes = setPassWord(appId, filename, i_index_offset);

        // Blocks are as long as the key constant's UTF-8 bytes, say K; with K = 4, file bytes 0-3
        // use offset 0, bytes 4-7 use offset 1, and so on, each result landing at i + 3 after the
        // header.
        for (int i = 0; i < fileBytes.length; i++) {
            int pos = i % pwdbytes.length;
            if (i != 0 && pos == 0) {
                i_index_offset++;
                pwdbytes = setPassWord(appId, filename, i_index_offset);
            }
            fileBytesEncrypt[i + 3] = (byte) (fileBytes[i] ^ pwdbytes[pos]);
        }

        return fileBytesEncrypt;
    }

    /**
     * Joins the UTF-8 bytes of appId, fileName and the decimal offset, then XORs the key constant
     * with that password cycled; "ab", "c.js" and 12 give "abc.js12", so key byte 9 meets
     * password[1]. The result is always as long as the key, and the offset adds at least one
     * digit, so the modulo never divides by zero.
     */
    public static byte[] setPassWord(String appId, String fileName,
            int i_position) {
        try {
            byte[] byteAppId = appId.getBytes("UTF-8");
            byte[] byteFileName = fileName.getBytes("UTF-8");
            byte[] byteOffset = String.valueOf(i_position).getBytes("UTF-8");
            // 生成byte
            byte[] password = new byte[byteAppId.length + byteFileName.length
                    + byteOffset.length];
            System.arraycopy(byteAppId, 0, password, 0, byteAppId.length);
            System.arraycopy(byteFileName, 0, password, byteAppId.length,
                    byteFileName.length);
            System.arraycopy(byteOffset, 0, password,
                    byteAppId.length + byteFileName.length, byteOffset.length);

            byte[] bytesKey = EXMOBI_RSA_XOR_KEY.getBytes("UTF-8");
            // 生成的数据进行xor运算
            byte[] bytesEncrypt = new byte[bytesKey.length];
            for (int i = 0; i < bytesKey.length; ++i) {
                int pos = i % password.length;
                bytesEncrypt[i] = (byte) ((int) bytesKey[i] ^ (int) password[pos]);
            }

            return bytesEncrypt;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
