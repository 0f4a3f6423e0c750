// Backend stand-in module: accounts. SMS codes (made here for a phone and printed to the log, valid
// for CODE_MINUTES and for one use), password and code login, registration, password reset,
// logout. Accounts are BackendServer's users by phone; the user record is StartApi's reading of user.data.
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public class AccountApi implements BackendServer.Module {

    static final long CODE_MINUTES = 5;

    /** One sent code: the phone it went to, the code, when it runs out. */
    static class Code {
        final String phone;
        final String code;
        final long expires = System.currentTimeMillis() + CODE_MINUTES * 60000;

        Code(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    /** Sent codes not yet used, by verification_key. */
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** Passwords by phone. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.route(Constant.Code, req -> {
            String phone = phone(req);
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            String key = UUID.randomUUID().toString().replace("-", "");
            codes.put(key, new Code(phone, code));
            System.out.println("[account] SMS code for " + phone + ": " + code);
            return ok(new JSONObject().fluentPut("key", key)).fluentPut("msg", "验证码已发送");
        });
        server.route(Constant.LoginSms, req -> login(useCode(req.require("verification_key"), req.require("verification_code"), null)));
        server.route(Constant.Login, req -> {
            String phone = phone(req);
            String password = req.require("password");
            if (password.equals(passwords.get(phone))) {
                return login(server.users.get(phone));
            }
            // the code-login screen sends the SMS code in the password field
            for (Map.Entry<String, Code> e : codes.entrySet()) {
                if (e.getValue().phone.equals(phone) && e.getValue().code.equals(password)) {
                    return login(useCode(e.getKey(), password, phone));
                }
            }
            throw new BackendServer.Fail("4003", "手机号或密码错误");
        });
        server.route(Constant.Register, req -> {
            String phone = phone(req);
            String password = req.require("password");
            if (server.users.containsKey(phone)) {
                throw new BackendServer.Fail("4005", "该手机号已注册");
            }
            BackendServer.User user = useCode(req.require("verification_key"), req.require("verification_code"), phone);
            passwords.put(phone, password);
            return login(user);
        });
        server.route(Constant.ResetPwd, req -> {
            String phone = phone(req);
            String password = req.require("password");
            if (!server.users.containsKey(phone)) {
                throw new BackendServer.Fail("4006", "该手机号未注册");
            }
            useCode(req.require("verification_key"), req.require("verification_code"), phone);
            passwords.put(phone, password);
            return ok().fluentPut("message", "密码已重置,请登录");
        });
        server.route(Constant.loginOut, req -> {
            req.user();
            server.tokens.remove(req.token());
            return ok();
        });
    }

    /** The last unused code sent to the phone, or null (what a tester reads in the log). */
    public String lastCode(String phone) {
        Code last = null;
        for (Code c : codes.values()) {
            if (c.phone.equals(phone) && (last == null || c.expires >= last.expires)) {
                last = c;
            }
        }
        return last == null ? null : last.code;
    }

    private static String phone(BackendServer.Req req) {
        String phone = req.require("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Fail("4001", "手机号格式不正确");
        }
        return phone;
    }

    /** Takes the code sent under key (one use) and returns its phone's user, made on first use.
     * A given phone must be the one the code went to. */
    private BackendServer.User useCode(String key, String code, String phone) {
        Code sent = codes.get(key);
        if (sent == null || !sent.code.equals(code.trim()) || (phone != null && !phone.equals(sent.phone))) {
            throw new BackendServer.Fail("4002", "验证码错误");
        }
        codes.remove(key);
        if (sent.expires < System.currentTimeMillis()) {
            throw new BackendServer.Fail("4004", "验证码已过期,请重新获取");
        }
        return server.user(sent.phone);
    }

    /** A new token for the user, with the user record: {meta: {access_token, token_type}, data}. */
    private JSONObject login(BackendServer.User user) {
        return ok(record(user)).fluentPut("meta", new JSONObject()
                .fluentPut("access_token", server.issueToken(user)).fluentPut("token_type", "Bearer"));
    }

    /** The user record as userInfo has it: StartApi's values of the user, with phone and bind_bank_card. */
    static JSONObject record(BackendServer.User user) {
        JSONObject data = new JSONObject(true);
        for (String key : StartApi.DEFAULTS.keySet()) {
            data.put(key, StartApi.get(user, key));
        }
        return data.fluentPut("phone", user.phone).fluentPut("bind_bank_card", StartApi.get(user, "is_bind_bank_card"));
    }
}
