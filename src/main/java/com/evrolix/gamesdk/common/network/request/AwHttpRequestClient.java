/*
 * Sends GET and POST requests through one shared Retrofit instance and reports each outcome to an
 * AwResultHandler. Each method first asks the handler whether the network is down and fails with
 * code 271 if so; otherwise it calls onStart, queues the call asynchronously, and later calls
 * onSuccess or onFail from the Retrofit callback. sendGet and sendPost2 parse the whole response
 * body into the caller's type. sendPost expects an envelope with state, code, message and data
 * fields, and decrypts that data first for URLs that AwSecurity marks for encryption.
 */
package com.evrolix.gamesdk.common.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.network.AwBaseRetrofitClient;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwSecurity;
import com.evrolix.gamesdk.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AwHttpRequestClient {
    /**
     * Fetched once when the class is initialised and shared by all three methods; each request
     * still calls create() to build its interface proxy.
     */
    private static Retrofit mRetrofit = AwBaseRetrofitClient.getInstance().getDefaultRetrofit();

    /**
     * Get请求
     */
    public static <T> void sendGet(String url, final Class<T> tClass, final AwResultHandler<T> resultHandler) {
        //判断网络链接
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络链接", "271"));
            return;
        }

        //创建访问接口的对象
        AwGetRequest getRequest = mRetrofit.create(AwGetRequest.class);
        //发送网络请求(异步)
        Call<ResponseBody> call = getRequest.get(url);
        // Unlike the POST methods, onStart runs here only after the Call object has been built.
        resultHandler.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                // Retrofit gives a null body for non-2xx responses as well as for missing ones, so
                // HTTP errors also end up as code 273 (invalid response body).
                if (responseBody == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }
                try {
                    String s = responseBody.string();
                    // A new Gson is built for each response so that date fields in the form
                    // "yyyy-MM-dd HH:mm:ss" parse; the POST methods use the shared AwGsonUtils
                    // instance instead.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    // There is no envelope unwrapping here, so tClass must model the entire
                    // response JSON.
                    T result = gson.fromJson(s, tClass);
                    resultHandler.onSuccess(result);
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                resultHandler.onFail(t);
            }
        });
    }

    /**
     * Post请求
     */
    public static <T> void sendPost(final String url, final Object params, final Type dataType, final AwResultHandler<T> resultHandler) {
        //判断网络链接
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络", "271"));
            return;
        }
        resultHandler.onStart();
        //创建访问接口的对象
        AwPostRequest postRequest = mRetrofit.create(AwPostRequest.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Length", "4096");

        Context ctx = AwSdkConstant.context();
        // Decides per URL whether the request body is encrypted and the response may need
        // decrypting; both values are final so the callback below can capture them.
        final boolean chargeEncrypt = AwSecurity.shouldEncryptUrl(ctx, url);
        // The key seed comes from the device's ad id and is made only when encryption applies; it
        // stays null otherwise, which switches off decryption at the response step.
        final String seed = chargeEncrypt ? AwSecurity.getEncSeed(ctx, AwSecurity.getAdid(ctx)) : null;

        AwBaseParams baseParams = new AwBaseParams(params);
        if (chargeEncrypt) {
            // Must be set before getParams() is called below, because that call builds the body
            // that is sent.
            baseParams.setChargeEncrypt(true);
        }
        //发送网络请求(异步)
        Call<ResponseBody> call = postRequest.post(headers, url, baseParams.getParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }
                try {
                    String s = responseBody.string();
                    // 充值接口响应解密
                    if (chargeEncrypt && seed != null && s != null) {
                        // Any exception in this block, including a body that is not JSON at all,
                        // is reported as code 274 instead of falling through to the envelope
                        // parse.
                        try {
                            org.json.JSONObject resp = new org.json.JSONObject(s);
                            // optInt returns 0 when "enc" is absent, so plain responses from
                            // encrypted URLs skip this block and are parsed unchanged.
                            if (resp.optInt("enc") == 1) {
                                String ciphertext = resp.optString("data");
                                String plaintext = TextUtils.isEmpty(ciphertext) ? null : AwSecurity.aesDecrypt(ciphertext, seed);
                                // 解密失败时不能继续解析，避免 plaintext 为 null 触发 NPE
                                if (plaintext == null) {
                                    LogUtil.e("AwHttpRequestClient 响应解密失败, 终止解析避免空指针");
                                    resultHandler.onFail(new AwBaseFail("响应解密失败", "274"));
                                    return;
                                }
                                LogUtil.e("充值响应明文[解密后], length: " + plaintext.length());
                                // 解密后 data 替换为真实数据（object 或 JSONArray），后续流程与明文响应一致
                                resp.remove("enc");
                                String trimmed = plaintext.trim();
                                // The decrypted text replaces "data" as real JSON, not as a
                                // string. For example, {"enc":1,"data":"<cipher>"} whose plaintext
                                // is [1,2] becomes {"data":[1,2]}. Plaintext that is neither an
                                // array nor an object throws and ends in code 274.
                                if (trimmed.startsWith("[")) {
                                    resp.put("data", new org.json.JSONArray(trimmed));
                                } else {
                                    resp.put("data", new org.json.JSONObject(trimmed));
                                }
                                s = resp.toString();
                            }
                        } catch (Exception e) {
                            LogUtil.e("AwHttpRequestClient decrypt resp err:" + e.getMessage());
                            resultHandler.onFail(new AwBaseFail("响应解析失败", "274"));
                            return;
                        }
                    }
                    // The envelope is parsed without knowing T, so its data field is converted to
                    // dataType in a second step.
                    AwBaseData baseData = AwGsonUtils.getInstance().fromJson(s, AwBaseData.class);
                    // 空返回体解析为 null，与无返回体一样报 273
                    if (baseData == null) {
                        resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                        return;
                    }
                    // Only state 1 counts as success; any other value is passed to onFail using
                    // the server's own message and code.
                    if (baseData.getState() == 1) {
                        // The data field is written back to JSON and parsed again with dataType,
                        // turning the generically parsed value into the caller's type.
                        String s1 = AwGsonUtils.getInstance().toJson(baseData.getData());
                        T result = AwGsonUtils.getInstance().fromJson(s1, dataType);
                        resultHandler.onSuccess(result);
                    } else {
                        AwBaseFail baseFail = new AwBaseFail(
                                baseData.getMessage(),
                                String.valueOf(baseData.getCode()));
                        resultHandler.onFail(baseFail);
                    }
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // The progress dialog is hidden only on transport failure; on every other path,
                // closing it is left to the handler.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                resultHandler.onFail(t);
            }
        });
    }

    /**
     * Post请求
     */
    public static <T> void sendPost2(String url, final Object params, final Type dataType, final AwResultHandler<T> resultHandler) {
        //判断网络链接
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onFail(new AwBaseFail("请检查网络", "271"));
            return;
        }
        resultHandler.onStart();
        //创建访问接口的对象
        AwPostRequest postRequest = mRetrofit.create(AwPostRequest.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Length","4096");
        // The second constructor argument and getNoEncryptParams below send the parameters without
        // the charge-encryption step, and no response decryption is attempted.
        AwBaseParams baseParams = new AwBaseParams(params,true);

        //发送网络请求(异步)
        Call<ResponseBody> call = postRequest.post(headers, url, baseParams.getNoEncryptParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if(responseBody == null) {
                    resultHandler.onFail(new AwBaseFail("无效返回体", "273"));
                    return;
                }
                try {
                    String s = responseBody.string();
                    // No envelope check happens here, so a response whose state marks a failure
                    // still reaches onSuccess if it parses into dataType.
                    T result = AwGsonUtils.getInstance().fromJson(s, dataType);
                    resultHandler.onSuccess(result);
                } catch (IOException | JsonParseException e) {
                    resultHandler.onFail(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                resultHandler.onFail(t);
            }
        });
    }
}
