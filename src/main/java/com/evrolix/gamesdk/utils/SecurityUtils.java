/*
 * Holds the salt used for password hashing and AES seed derivation, plus an MD5 helper.
 */
package com.evrolix.gamesdk.utils;

/**
 * 加密相关常量与工具
 */
public class SecurityUtils {
    /** 密码摘要与加密种子的盐值（占位，发布时替换） */
    public static final String SECRETTOKEN = "SECRET_TOKEN_PLACEHOLDER";

    public static String getMD5Str(String str) {
        return MessageDigestHelper.MD5_DIGEST_HEX(str);
    }
}
