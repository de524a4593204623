/*
 * Builds the common parameter map for SDK requests and merges a business payload into it. The main
 * constructor fills params with game, channel, device and SDK-version fields taken from meta-data
 * and the aw_xml shared preferences. getParams, getNoEncryptParams and getH5Params each turn data
 * into JSON and back into a string map, then copy its fields into that same params map. getParams
 * also adds an MD5 sign, can wrap the JSON in an AES envelope when setChargeEncrypt(true) was
 * called first, and Base64-encodes the result. All three methods write into the shared params map,
 * so calling more than one on an instance carries earlier entries, sign included, into later
 * output.
 */
package com.evrolix.gamesdk.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwSecurity;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.gamesdk.utils.MessageDigestHelper;
import com.evrolix.gamesdk.utils.SecurityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储网络请求的通用参数
 *
 * @param <T> 业务参数类型
 */
public class AwBaseParams<T> {
    /**
     * Taken once when the object is built; every meta-data and preference lookup in this class
     * uses it.
     */
    private Context mContext = AwSdkConstant.context();
    private HashMap<String, String> params = new HashMap<>();
    private T data;
    /**
     * Appended after the concatenated sorted values in signParams before hashing.
     */
    private String signStr = "SIGN_SALT_PLACEHOLDER";

    /** 当次充值请求是否启用AES加密上报（enc=1）；默认false保持明文 */
    private boolean chargeEncrypt = false;
    /** 加密是否实际成功：true已加密上报；false=未加密（未开启、encSeed缺失或AES失败） */
    private boolean encryptedOk = false;

    /**
     * Every field is stored as a string. time is Unix seconds, so 1234567 ms becomes "1234".
     */
    public AwBaseParams(T data) {
        // 从本地读取mac值
        String mac = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "aw_android_mac");

        this.data = data;
        // 基础参数
        params.put("gameid", String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_GAME_ID")));
        // Prefers a stored adid override over the manifest value (see getAdid).
        params.put("adid", getAdid());
        params.put("platform", AwUtils.getStringFromMateData(mContext, "AW_PLATFORM"));
        params.put("body", "aiwa");

        // 设备参数
        params.put("appversion", String.valueOf(AwDeviceUtils.getVersionCode(mContext)));
        params.put("packagename", AwDeviceUtils.getPackageName(mContext));
        params.put("packagesize", "");
        params.put("deviceid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_device_info"));
        params.put("imei", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_imei"));
        params.put("oaid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_oaid"));
        params.put("mac", mac);
        params.put("androidid", AWSharedPreferencesUtils.getString(mContext, "aw_xml", "aw_android_id"));

        // SDK版本参数
        params.put("os", "android"); // 操作系统android ios
        params.put("osversion", AwDeviceUtils.getDeviceVersion()); // 操作系统version
        params.put("sdkversion", "2230");    // sdk版本
        params.put("lang", AwDeviceUtils.getLang());

        params.put("brand", AwDeviceUtils.getDeviceBrand());
        params.put("model", AwDeviceUtils.getDeviceModel());

        params.put("firstinstalltime", AwDeviceUtils.appFirstInstallTime(mContext));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // 设备的运营商
        params.put("operators", AwDeviceUtils.getOperator(mContext));
        // Becomes "true" or "false" from the stored emulator flag.
        params.put("isemulator", String.valueOf(AWSharedPreferencesUtils.getBool(mContext, "aw_xml", "aw_is_simulation")));
        params.put("applist", "");
    }

    /**
     * Sets only data and leaves params empty, so getParams signs and sends just the payload
     * fields. isEncrypt is not stored.
     */
    public AwBaseParams(T data, boolean isEncrypt) {
        this.data = data;
    }

    /**
     * 读取adid, 优先读取本地文本数据
     *
     * @return 有文本数据 读取文本 无读取清单
     */
    private String getAdid() {
        // A non-empty aw_change_adid preference wins; otherwise the AW_ADID meta-data integer is
        // turned into text, so 1005 gives "1005".
        String changeAdid = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), "aw_xml", "aw_change_adid");
        if (!TextUtils.isEmpty(changeAdid)) {
            return changeAdid;
        }
        return String.valueOf(AwUtils.getIntFromMateData(mContext, "AW_ADID"));
    }

    /** 充值接口调用前开启AES加密上报 */
    public void setChargeEncrypt(boolean chargeEncrypt) {
        // Must be called before getParams, the only place that reads this flag.
        this.chargeEncrypt = chargeEncrypt;
    }

    /** 本次请求的加密是否实际成功 */
    public boolean isEncryptedOk() {
        // Stays false until getParams completes the AES branch, so it always reads false before
        // getParams runs.
        return encryptedOk;
    }

    public HashMap<String, String> getParams() {
        if (data != null && data != "") {
            // Payload fields overwrite any base parameter with the same name. password and
            // repassword are replaced by MD5(value + SECRETTOKEN + value), so the plain text never
            // reaches params.
            HashMap<String, String> dataMap = AwGsonUtils.createObj(AwGsonUtils.getInstance().toJson(data));
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                if (entry.getKey().equals("password") || entry.getKey().equals("repassword")) {
                    String value = SecurityUtils.getMD5Str(entry.getValue() + SecurityUtils.SECRETTOKEN + entry.getValue());
                    params.put(entry.getKey(), value);
                }else {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // 请求服务器时根据参数进行签名
        params.put("sign", signParams());

        // sign is added after the payload merge, so the sign covers the payload fields. It is
        // added before serialization, so it travels inside the JSON, and inside the encrypted body
        // when encryption applies.
        String jsonParam = new Gson().toJson(params);
        String jsonBase64Str = "";
        // 充值接口走AES加密上报：用encSeed加密请求体(enc=1)；seed拿不到或加密失败则降级明文原样发
        if (chargeEncrypt) {
            // The adid both selects the encryption seed and is sent in clear in the envelope. A
            // null seed or a null ciphertext leaves jsonParam as the plain JSON and encryptedOk
            // false.
            String adid = params.get("adid");
            LogUtil.e("充值请求明文[加密前]: " + jsonParam);
            String encSeed = AwSecurity.getEncSeed(mContext, adid);
            if (encSeed != null) {
                String body = AwSecurity.aesEncrypt(jsonParam, encSeed);
                if (body != null) {
                    // The envelope is {"enc":1,"adid":...,"body":ciphertext} and replaces the
                    // whole plain JSON.
                    JsonObject enc = new JsonObject();
                    enc.addProperty("enc", 1);
                    enc.addProperty("adid", adid);
                    enc.addProperty("body", body);
                    jsonParam = enc.toString();
                    encryptedOk = true;
                } else {
                    LogUtil.e("AwBaseParams 充值加密失败, 降级旧通道(需排查): adid=" + adid);
                }
            } else {
                LogUtil.e("AwBaseParams 未取到encSeed, 降级旧通道: adid=" + adid);
            }
        }
        try {
            // NO_WRAP yields a single line with no newlines. UTF-8 is always available in Java, so
            // jsonBase64Str should not stay empty through the catch.
            jsonBase64Str = new String(Base64.encode(jsonParam.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The caller gets a single data key holding the Base64 text, not the params map.
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("data", jsonBase64Str);
        return reqParams;
    }

    /**
     * 获取无加密的基础数据
     *
     * @return params HashMap
     */
    public HashMap<String, String> getNoEncryptParams() {
        // Copies payload fields as-is: no password hashing, no sign and no Base64. It returns the
        // live params map itself.
        if (data != null && data != "") {
            HashMap<String, String> dataMap = AwGsonUtils.createObj(AwGsonUtils.getInstance().toJson(data));
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    public String getH5Params() {
        // 若所传参数为空 则只返回基础参数的JSON
        if (data != null && data != "") {
            // Merges the payload with the same password hashing as getParams, but returns plain
            // JSON with no sign, encryption or Base64.
            HashMap<String, String> dataMap = AwGsonUtils.createObj(AwGsonUtils.getInstance().toJson(data));
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                if (entry.getKey().equals("password") || entry.getKey().equals("repassword")) {
                    String value = SecurityUtils.getMD5Str(entry.getValue() + SecurityUtils.SECRETTOKEN + entry.getValue());
                    params.put(entry.getKey(), value);
                }else {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return new Gson().toJson(params);
    }

    /**
     * 请求服务器时根据参数进行签名
     * ①首先将参数是按照字典序排列生成值 拼接到一起 ②再拼接盐值 ③进行MD5摘要
     */
    private String signParams() {
        // Keys are sorted in ascending String order and only their values are joined. For example,
        // {b:"2", a:"1"} gives "12" + signStr before MD5. A null value appends the text "null".
        String paramsAfterSort = "";

        ArrayList<String> paramsKeys = new ArrayList<>(params.keySet());
        Collections.sort(paramsKeys);
        for (String key : paramsKeys) {
            paramsAfterSort += params.get(key);
        }
        return MessageDigestHelper.MD5_DIGEST_HEX(paramsAfterSort + signStr);
    }
}
