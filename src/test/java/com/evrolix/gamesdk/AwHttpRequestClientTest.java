/*
 * Drives the SDK's HTTP client against the mock server from SdkTestBase and checks both what goes
 * out and what the result handler receives. Each call records an onStart marker in events, then
 * either the bound data or a "code:message" string, and the result helper waits for exactly those
 * two entries. Sent requests are inspected through the form the dispatcher captured, with sentData
 * decoding the Base64 data field into JSON. The tests cover signed posts, server and local error
 * codes, the unwrapped sendPost2 and sendGet paths, the base-param variants, and charge requests
 * that are AES-encrypted when the AW_CHARGE_ENCRYPT meta flag is on.
 */
package com.evrolix.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.fusion.bean.AwFusionpayBean;
import com.evrolix.gamesdk.utils.AwSecurity;
import com.evrolix.gamesdk.utils.MessageDigestHelper;
import com.evrolix.gamesdk.utils.SecurityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 12–13：网络请求、请求参数与充值加密 */
public class AwHttpRequestClientTest extends SdkTestBase {
    /**
     * Filled by the client's callbacks in arrival order; tests clear it between calls because
     * result and the size waits count entries from the start of the list.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Builds a fresh handler per call: "start" marks onStart, a success adds the bound object
     * itself, and an error adds code and message joined by a colon, e.g. code 1002 with message m
     * gives "1002:m".
     */
    private <T> AwResultHandler<T> handler() {
        return new AwResultHandler<T>(app) {
            public void onStart() { events.add("start"); }
            public void onSuccess(T data) { events.add(data); }
            public void getError(int code, String msg) { events.add(code + ":" + msg); }
        };
    }

    /**
     * Posts through sendPost to the URL checkApi builds for the action, then waits for two events;
     * it assumes events was empty beforehand, so the second entry is this call's outcome, either
     * the bound object or the error string.
     */
    private Object result(String api, Object params, Type type) throws Exception {
        AwHttpRequestClient.sendPost(BaseApi.checkApi(api), params, type, handler());
        await(() -> events.size() == 2);
        assertEquals("start", events.get(0));
        return events.get(1);
    }

    /**
     * A new mutable map per call, so no request sees fields another one added; password is the
     * field the client hashes in signed requests.
     */
    private static HashMap<String, String> fields() {
        HashMap<String, String> map = new HashMap<>();
        map.put("roleid", "r1");
        map.put("password", "pw");
        return map;
    }

    /**
     * A wrapped success body is bound to the given class, and the sent data carries the base ids,
     * the plain roleid, a hashed password and a sign over every other field.
     */
    @Test
    public void sendPostSignsParamsAndBindsData() throws Exception {
        // The reply wraps the bean in the state/code/message envelope built by ok, so only its
        // data part is bound.
        answers.put("role_create", ok("{\"cno\":\"c1\",\"amount\":\"6\"}"));
        Object bean = result(BaseApi.AW_ROLE_CREATE, fields(), AwFusionpayBean.class);
        assertEquals("c1", ((AwFusionpayBean) bean).getCno());
        JsonObject sent = sentData("role_create");
        assertEquals("1001", sent.get("gameid").getAsString());
        assertEquals("2001", sent.get("adid").getAsString());
        assertEquals("r1", sent.get("roleid").getAsString());
        // The password is expected as the MD5 of value, SECRETTOKEN and value again, here "pw" +
        // token + "pw".
        assertEquals(SecurityUtils.getMD5Str("pw" + SecurityUtils.SECRETTOKEN + "pw"), sent.get("password").getAsString());
        // The sign is rebuilt independently: drop sign, sort the remaining keys, concatenate their
        // values in that order and append the salt. With just adid, gameid, password and roleid
        // that would be 2001, 1001, the hashed password and r1 joined in that order; any other
        // sent fields take their sorted place too.
        List<String> keys = new ArrayList<>(sent.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) values.append(sent.get(key).getAsString());
        assertEquals(MessageDigestHelper.MD5_DIGEST_HEX(values + "SIGN_SALT_PLACEHOLDER"), sent.get("sign").getAsString());
    }

    /**
     * A server-reported failure passes its own code and message through, while HTTP errors,
     * unparseable or empty bodies, a stopped server and a missing network map to the local codes
     * 273, 272 and 271.
     */
    @Test
    public void failuresGiveServerOrLocalCodes() throws Exception {
        // state 0 marks failure, so the handler gets the server's code 1002 and its message
        // instead of data.
        answers.put("role_enter", "{\"state\":0,\"code\":1002,\"message\":\"签名错误\",\"data\":null}");
        assertEquals("1002:签名错误", result(BaseApi.AW_ROLE_ENTER, "", Object.class));
        events.clear();
        answers.clear();
        // A QueueDispatcher hands out enqueued responses in order and ignores answers, so each
        // following call consumes exactly one queued response.
        server.setDispatcher(new QueueDispatcher());
        server.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 reply is reported as 273, not 272.
        assertEquals("273:无效返回体", result(BaseApi.AW_ROLE_ENTER, "", Object.class));
        // HTML 页面或空返回体：报失败而不是崩溃
        events.clear();
        server.enqueue(new MockResponse().setBody("<html>502</html>"));
        // Only the 272 prefix is checked for an HTML body; the text after the code is left open.
        assertTrue(result(BaseApi.AW_ROLE_ENTER, "", Object.class).toString().startsWith("272:"));
        events.clear();
        server.enqueue(new MockResponse().setBody(""));
        // An empty 200 body gets the same 273 as the HTTP 500 above.
        assertEquals("273:无效返回体", result(BaseApi.AW_ROLE_ENTER, "", Object.class));
        // One HTML reply each for the sendGet and sendPost2 calls below; both must report 272 like
        // sendPost, at indexes 1 and 3 after their start markers.
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setBody("<html>502</html>"));
        events.clear();
        AwHttpRequestClient.sendGet(BaseApi.checkApi(BaseApi.AW_ROLE_ENTER), AwFusionpayBean.class, handler());
        await(() -> events.size() == 2);
        AwHttpRequestClient.sendPost2(BaseApi.checkApi(BaseApi.AW_ROLE_ENTER), "", AwFusionpayBean.class, handler());
        await(() -> events.size() == 4);
        assertTrue(events.get(1).toString().startsWith("272:") && events.get(3).toString().startsWith("272:"));
        events.clear();
        // With the server stopped the connection itself fails, which must also surface as 272.
        server.shutdown();
        assertTrue(result(BaseApi.AW_ROLE_ENTER, "", Object.class).toString().startsWith("272:"));
        events.clear();
        // Clearing the active network makes the client see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_ROLE_ENTER), "", Object.class, handler());
        AwHttpRequestClient.sendPost2(BaseApi.checkApi(BaseApi.AW_ROLE_ENTER), "", Object.class, handler());
        AwHttpRequestClient.sendGet(BaseApi.checkApi(BaseApi.AW_ROLE_ENTER), Object.class, handler());
        // No await precedes this and no "start" entries appear: offline, each method reports 271
        // before returning without calling onStart, and sendGet uses a slightly different message
        // from the two post methods.
        assertEquals(asList("271:请检查网络", "271:请检查网络", "271:请检查网络链接"), events);
    }

    /**
     * sendPost2 posts the given map as a plain form, and both it and sendGet bind the whole
     * response body, which here has no state envelope.
     */
    @Test
    public void sendPost2AndSendGetBindTheWholeBody() throws Exception {
        answers.put("role_level", "{\"cno\":\"c2\"}");
        AwHttpRequestClient.sendPost2(BaseApi.checkApi(BaseApi.AW_ROLE_LEVEL), fields(), AwFusionpayBean.class, handler());
        await(() -> events.size() == 2);
        assertEquals("c2", ((AwFusionpayBean) events.get(1)).getCno());
        Map<String, String> form = forms.get("role_level");
        assertEquals("pw", form.get("password"));
        // None of the signed-request wrapping appears: no Base64 data field, no sign and no added
        // gameid.
        assertFalse(form.containsKey("data") || form.containsKey("sign") || form.containsKey("gameid"));
        events.clear();
        AwHttpRequestClient.sendGet(BaseApi.checkApi(BaseApi.AW_ROLE_LEVEL), AwFusionpayBean.class, handler());
        await(() -> events.size() == 2);
        assertEquals("c2", ((AwFusionpayBean) events.get(1)).getCno());
    }

    /**
     * getNoEncryptParams keeps the password plain and adds base fields such as gameid, while
     * getH5Params yields JSON with the password hashed as in signed posts.
     */
    @Test
    public void noEncryptAndH5ParamsAddFieldsToBaseParams() {
        Map<String, String> plain = new AwBaseParams<>(fields()).getNoEncryptParams();
        assertEquals("pw", plain.get("password"));
        assertEquals("1001", plain.get("gameid"));
        JsonObject h5 = new Gson().fromJson(new AwBaseParams<>(fields()).getH5Params(), JsonObject.class);
        assertEquals(SecurityUtils.getMD5Str("pw" + SecurityUtils.SECRETTOKEN + "pw"), h5.get("password").getAsString());
        assertEquals("r1", h5.get("roleid").getAsString());
    }

    /**
     * Puts the cipher text into a success envelope with enc set to 1, the shape the client must
     * decrypt before binding.
     */
    private static String enc(String cipher) {
        return "{\"state\":1,\"code\":0,\"message\":\"\",\"enc\":1,\"data\":\"" + cipher + "\"}";
    }

    /**
     * With AW_CHARGE_ENCRYPT on, fusion_order and pay_order send their fields AES-encrypted and
     * decrypt enc replies, while query_product stays plain.
     */
    @Test
    public void chargeRequestsAreEncryptedBothWays() throws Exception {
        setMeta("AW_CHARGE_ENCRYPT", true);
        // The seed comes from the app and adid 2001, the adid the client sends, and the round
        // trips below show the client uses the same key for both directions.
        String seed = AwSecurity.getEncSeed(app, "2001");
        answers.put("fusion_order", enc(AwSecurity.aesEncrypt("{\"cno\":\"e1\"}", seed)));
        assertEquals("e1", ((AwFusionpayBean) result(BaseApi.AW_FUSION_ORDER, fields(), AwFusionpayBean.class)).getCno());
        JsonObject sent = sentData("fusion_order");
        // Only enc and adid are read in clear; roleid and sign are checked inside the decrypted
        // body.
        assertEquals(1, sent.get("enc").getAsInt());
        assertEquals("2001", sent.get("adid").getAsString());
        JsonObject inner = new Gson().fromJson(AwSecurity.aesDecrypt(sent.get("body").getAsString(), seed), JsonObject.class);
        assertEquals("r1", inner.get("roleid").getAsString());
        assertTrue(inner.has("sign"));

        events.clear();
        answers.put("pay_order", enc(AwSecurity.aesEncrypt("[\"a\",\"b\"]", seed)));
        // A TypeToken type lets the decrypted JSON array bind to List<String>, so decryption
        // happens before binding to any Type.
        assertEquals(asList("a", "b"), result(BaseApi.AW_PAY_ORDER, fields(), new TypeToken<List<String>>() {}.getType()));

        events.clear();
        // This data value does not decrypt under the seed, so the client reports 274 instead of
        // binding.
        answers.put("pay_order", enc("bm90LWNpcGhlcg=="));
        assertEquals("274:响应解密失败", result(BaseApi.AW_PAY_ORDER, fields(), Object.class));

        events.clear();
        // query_product is outside the encrypted set: its data has no enc field and roleid sits at
        // the top level even with the flag on.
        result(BaseApi.AW_QUERY_PRODUCT, fields(), Object.class);
        assertFalse(sentData("query_product").has("enc"));
        assertEquals("r1", sentData("query_product").get("roleid").getAsString());
    }
}
