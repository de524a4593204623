/*
 * Encrypts request bodies for the two order endpoints with AES. getAdid picks the adid, getEncSeed
 * turns it into the key text, shouldEncryptUrl decides whether a URL is encrypted, and aesEncrypt
 * and aesDecrypt do the cipher work. Cipher failures are logged and returned as null rather than
 * thrown, so callers must check for null.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrolix.gamesdk.common.model.net.BaseApi;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 充值接口 AES 加密上报
 */
public class AwSecurity {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** 与 AwBaseParams 相同：优先本地切换的 adid，否则读清单 */
    public static String getAdid(Context ctx) {
        // A non-empty value saved under aw_change_adid in aw_xml wins. Otherwise the integer
        // AW_ADID from the manifest is used, which becomes "0" when that meta-data is missing.
        String changeAdid = AWSharedPreferencesUtils.getString(ctx, "aw_xml", "aw_change_adid");
        if (!TextUtils.isEmpty(changeAdid)) {
            return changeAdid;
        }
        return String.valueOf(AwUtils.getIntFromMateData(ctx, "AW_ADID"));
    }

    /** 仅当清单开启 AW_CHARGE_ENCRYPT 且为充值接口时加密 */
    public static boolean shouldEncryptUrl(Context ctx, String url) {
        if (url == null || !AwUtils.getSdkParamsBol(ctx, "AW_CHARGE_ENCRYPT")) {
            return false;
        }
        // Matches only URLs whose query is exactly the action name, such as a URL ending in "?"
        // followed by BaseApi.AW_PAY_ORDER. Any extra parameter after the action stops the match.
        return url.endsWith("?" + BaseApi.AW_PAY_ORDER) || url.endsWith("?" + BaseApi.AW_FUSION_ORDER);
    }

    /** 加密种子：MD5(adid + SECRETTOKEN)，adid 为空时为 null */
    public static String getEncSeed(Context ctx, String adid) {
        if (TextUtils.isEmpty(adid)) {
            return null;
        }
        // The MD5 hex string has 32 ASCII characters, so the UTF-8 key built from it in aesEncrypt
        // is 32 bytes and the cipher runs as AES-256.
        return MessageDigestHelper.MD5_DIGEST_HEX(adid + SecurityUtils.SECRETTOKEN);
    }

    public static String aesEncrypt(String plain, String seed) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A null seed throws inside the try and comes back as null. A seed whose UTF-8 length
            // is not 16, 24 or 32 bytes fails init the same way.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the Base64 text on a single line.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("aesEncrypt 失败: " + e.getMessage());
            return null;
        }
    }

    public static String aesDecrypt(String base64, String seed) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES"));
            // The input must be NO_WRAP Base64 of PKCS5-padded ciphertext made under the same
            // seed. A wrong seed usually fails on the padding check and returns null.
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("aesDecrypt 失败: " + e.getMessage());
            return null;
        }
    }
}
