/*
 * Sends real HttpRequest calls to a BackendServer that has two extra routes: "test/echo" returns
 * the method, parameters and uploaded file it received, and "test/me" returns the id of the user
 * whose token came with the request. The send helper sets url, method, bean and context, starts
 * the request with a Reply callback, and polls until a success JSON or a failure message arrives.
 * The tests check how a bean becomes a query or multipart body, that the login token is sent, and
 * which code and message each failure gives.
 */
package com.design.ridemicrocredit4.okhttp.https;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import okhttp3.Headers;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static BackendServer server;

    /**
     * The field is private, yet it still arrives as a parameter, as the GET test checks.
     */
    public static class VersionReq extends ReqBean {
        private String system = "android";
    }

    /**
     * The File field makes the POST multipart. Its bytes reach the server as the "photo" file, and
     * name arrives as a plain parameter.
     */
    public static class UploadReq extends ReqBean {
        private String name = "张三";
        private File photo;
    }

    /**
     * Records only the outcome: json on success, code and msg on failure. Fields left unset stay
     * null or 0.
     */
    static class Reply extends HttpRequestCallback {
        JSONObject json;
        int code;
        String msg;

        @Override
        protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
            json = jsonObject;
        }

        @Override
        public void onFailure(int errorCode, String msg, int flag) {
            code = errorCode;
            this.msg = msg;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
        // photo is decoded as UTF-8, so the test can compare it with the text written into the
        // temp file.
        server.route(Constant.HOST + "test/echo", req -> BackendServer.ok(new JSONObject()
                .fluentPut("method", req.method).fluentPut("params", req.params)
                .fluentPut("photo", req.files.containsKey("photo") ? new String(req.files.get("photo"), "UTF-8") : null)));
        // req.user() resolves the request's token. With no token, the server answers 401 with its
        // message, as the token test checks.
        server.route(Constant.HOST + "test/me", req -> BackendServer.ok(req.user().id));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static Reply send(String url, Method method, ReqBean bean) throws InterruptedException {
        HttpRequest request = HttpRequest.getInstance();
        request.setUrl(url);
        request.setMethod(method);
        request.setReqBean(bean);
        request.setContext(RuntimeEnvironment.getApplication());
        Reply reply = new Reply();
        request.start(reply);
        // Ends on either outcome. The failure case relies on msg being set.
        AppRun.await(() -> reply.json != null || reply.msg != null);
        return reply;
    }

    @Test
    public void getSendsTheBeanAsQueryAndPostWithAFileAsMultipart() throws Exception {
        JSONObject data = send(Constant.HOST + "test/echo", Method.GET, new VersionReq()).json.getJSONObject("data");
        assertEquals("GET", data.getString("method"));
        assertEquals("android", data.getJSONObject("params").getString("system"));

        UploadReq upload = new UploadReq();
        // A temp file holding the UTF-8 bytes of "图片". The echo gives back exactly those bytes as
        // text.
        upload.photo = File.createTempFile("photo", ".jpg");
        Files.write(upload.photo.toPath(), "图片".getBytes("UTF-8"));
        data = send(Constant.HOST + "test/echo", Method.POST, upload).json.getJSONObject("data");
        assertEquals("张三", data.getJSONObject("params").getString("name"));
        assertEquals("图片", data.getString("photo"));
    }

    @Test
    public void tokenGoesOutAsAuthorizationAndAMissingOneIsAFailureWithTheServerMsg() throws Exception {
        // Before any login, no token is sent. The 401 and the server's own message come through
        // onFailure.
        Reply noToken = send(Constant.HOST + "test/me", Method.GET, new ReqBean());
        assertEquals(401, noToken.code);
        assertEquals("登录已失效,请重新登录", noToken.msg);

        // Logging in stores a token, and the same request then returns this user's id.
        BackendServer.User user = AppRun.login(RuntimeEnvironment.getApplication(), server, "13800000000");
        assertEquals(user.id, send(Constant.HOST + "test/me", Method.GET, new ReqBean()).json.getString("data"));
    }

    @Test
    public void unknownEndpointAndUnreachableServerEndInFailure() throws Exception {
        // An unknown path gives the server's 404 and its message, not a network error.
        Reply missing = send(Constant.HOST + "api/nothing", Method.POST, new ReqBean());
        assertEquals(404, missing.code);
        assertEquals("接口不存在", missing.msg);

        // Nothing listens on port 1 of localhost, so the connection fails. This reports
        // ERROR_RESPONSE_NULL with the fixed network message, not any HTTP code.
        Reply unreachable = send("http://127.0.0.1:1/api/app/status", Method.GET, new ReqBean());
        assertEquals(BaseHttpRequestCallback.ERROR_RESPONSE_NULL, unreachable.code);
        assertEquals("网络连接失败,请检查网络", unreachable.msg);
    }
}
