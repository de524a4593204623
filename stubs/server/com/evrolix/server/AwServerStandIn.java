/*
 * 替身（stand-in）：SDK 自有服务端（登录校验与计费）不在本仓库，示例运行时用它在本机应答。
 * 每个接口按请求内容（data 为 Base64 的 JSON）作答，统一返回 {"state":1,"code":0,"message":"","data":…}；
 * 查单总是未支付（status 1）。HTTP 由 MockWebServer 完成。
 */
package com.evrolix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AwServerStandIn extends Dispatcher {
    private final Gson gson = new Gson();
    private final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis() / 1000);

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String ac = url.queryParameter("ac");
        if (ac == null) {
            // 远程域名文件：不切换域名
            return new MockResponse().setBody("");
        }
        JsonObject params = readParams(request.getBody().readUtf8());
        Map<String, Object> data = new HashMap<>();
        switch (ac) {
            case "fusion_login":
                // 融合登录：rid 与 token 由渠道 uid 生成
                data.put("rid", "rid_" + get(params, "uid"));
                data.put("token", token(get(params, "uid"), get(params, "token")));
                data.put("username", get(params, "uid"));
                data.put("time", get(params, "time"));
                break;
            case "login":
                // 自有渠道登录：uid 与 token 由账号生成
                data.put("uid", "rid_" + get(params, "username"));
                data.put("token", token(get(params, "username"), get(params, "password")));
                data.put("userName", get(params, "username"));
                data.put("time", get(params, "time"));
                break;
            case "fusion_order":
            case "pay_order": {
                String cno = "cno" + orderSeq.incrementAndGet();
                data.put("cno", cno);
                data.put("amount", get(params, "price"));
                if (ac.equals("pay_order")) {
                    data.put("url", url.newBuilder().query(null).encodedPath("/h5pay").addQueryParameter("cno", cno).build().toString());
                    data.put("payType", get(params, "paytype"));
                }
                break;
            }
            case "pay_status":
                data.put("status", 1);
                break;
            case "query_product":
                data.put("change_pay_mode", "0");
                break;
            case "check_update":
                data.put("isforceupdate", 0);
                break;
            default:
                break;
        }
        System.out.println("[服务端替身] " + ac + " -> " + gson.toJson(data));
        Map<String, Object> body = new HashMap<>();
        body.put("state", 1);
        body.put("code", 0);
        body.put("message", "");
        body.put("data", data);
        return new MockResponse().setBody(gson.toJson(body));
    }

    /** 表单 data=Base64(JSON) */
    @SuppressWarnings("deprecation")
    private JsonObject readParams(String form) {
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) {
                String b64 = URLDecoder.decode(pair.substring(5));
                return gson.fromJson(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8), JsonObject.class);
            }
        }
        return new JsonObject();
    }

    private static String token(String user, String secret) {
        return UUID.nameUUIDFromBytes((user + ":" + secret).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String get(JsonObject params, String key) {
        return params.has(key) ? params.get(key).getAsString() : "";
    }
}
