// Backend stand-in module: certification. Face-check orders and their notify (identity, with the
// holder's name and ID number), the operator and credit-score pages with their scores, the
// card-number lookup (checksum and bank by card prefix), SMS codes and card binding, ID-card image
// uploads and ID data, the OCR service stand-in and the Alipay QR record. State lives in User.data
// under the AuthDetailVo keys (is_id_card_auth, is_operator_auth, is_zhima_auth: 2 done, 1 in
// progress) and is_bind_bank_card; each change (StartApi's is_basic_auth too) keeps is_all_auth
// and pushes "onChat" type "2".
//
// The OCR stand-in answers the OCR client's request (the JVM's http proxy points its fixed address
// at this server, so it arrives as path youtu/ocrapi/idcardocr). It reads the card's fields from
// the uploaded PNG's own pixels: their R, G, B bytes row by row are UTF-8 text "key=value" lines,
// ended by a 0 byte (front: name, sex, nation, birth, address, id; back: authority, valid_date).
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CertApi implements BackendServer.Module {

    /** card prefix → bank abbreviation (the lookup's "bank") */
    static final String[][] BINS = {
            {"622202", "ICBC"}, {"622848", "ABC"}, {"621799", "PSBC"}, {"621700", "CCB"}, {"622588", "CMB"},
            {"621661", "BOC"}, {"622262", "COMM"}, {"622521", "SPDB"}, {"622568", "GDB"}, {"622622", "CMBC"},
            {"622155", "SPABANK"}, {"622660", "CEB"}, {"622909", "CIB"}, {"622690", "CITIC"}, {"622630", "HXBANK"}};
    /** bank abbreviation → bank code (what the app sends as bank_cd) */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();

    static {
        String[] codes = {"0102", "0103", "0403", "0105", "0308", "0104", "0301", "0310", "0306", "0305", "0307", "0303", "0309", "0302", "0304"};
        for (int i = 0; i < BINS.length; i++) {
            CODES.put(BINS[i][1], codes[i]);
        }
    }

    /** whether binding a card needs the SMS code (get_BondCard's is_need_bank_card_contact) */
    public volatile boolean needCode = true;
    /** the SMS messages sent, last one per phone */
    public final Map<String, String> sms = new ConcurrentHashMap<>();

    private final Map<String, BackendServer.User> orders = new ConcurrentHashMap<>();
    private final Map<String, BackendServer.User> tickets = new ConcurrentHashMap<>();
    private final Map<BackendServer.User, JSONObject> pendingCards = new ConcurrentHashMap<>();
    private final Map<String, byte[]> assets = new ConcurrentHashMap<>();
    private final Map<String, BackendServer.User> assetOwners = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.route(Constant.partnerOrderId, req -> {
            String id = "PO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            orders.put(id, req.user());
            return ok(new JSONObject().fluentPut("partner_order_id", id).toJSONString());
        });
        server.route(Constant.UD_notify_url, req -> {
            BackendServer.User user = orders.remove(req.require("partner_order_id"));
            if (user == null) {
                throw new BackendServer.Fail("4004", "订单不存在");
            }
            if ("000000".equals(req.param("ret_code")) && "T".equals(req.param("result_auth"))) {
                user.data.put("user_name", req.param("id_name"));
                user.data.put("user_id_card", req.param("id_no"));
                change(user, "is_id_card_auth", 2);
            }
            return ok();
        });
        server.route(Constant.authUrl, req -> {
            BackendServer.User user = identified(req);
            if (!"operator".equals(req.require("type"))) {
                throw new BackendServer.Fail("4000", "认证类型有误");
            }
            return ok(new JSONObject().fluentPut("url", Constant.HOST + "h5/operator?ticket=" + ticket(user)));
        });
        server.route(Constant.HOST + "h5/operator", req -> page(req, "运营商认证", "服务密码", user -> {
            if (!req.require("password").matches("\\d{6,8}")) {
                return "服务密码为6-8位数字";
            }
            change(user, "is_operator_auth", 2);
            return null;
        }));
        server.route(Constant.zhimaUrl, req -> {
            BackendServer.User user = identified(req);
            Integer score = user.data.getInteger("zhima_score");
            if (score == null) {
                return ok(new JSONObject().fluentPut("url", Constant.HOST + "h5/zhima?ticket=" + ticket(user)));
            }
            change(user, "is_zhima_auth", 2);
            return ok(new JSONObject().fluentPut("score", score));
        });
        server.route(Constant.HOST + "h5/zhima", req -> page(req, "信用认证", "授权码(手机号后四位)", user -> {
            // The authorization code is only checked against the end of the user's own phone
            // number. The score below is made up from the finished steps, with no credit check.
            // For example, ID, operator and basic done plus a bound card gives 600 + 40 * 3 + 40 =
            // 760.
            if (!user.phone.endsWith(req.require("password"))) {
                return "授权码有误";
            }
            int done = 0;
            for (String key : new String[]{"is_id_card_auth", "is_operator_auth", "is_basic_auth"}) {
                done += user.data.getIntValue(key) == 2 ? 1 : 0;
            }
            user.data.put("zhima_score", 600 + 40 * done + (user.data.getBooleanValue("is_bind_bank_card") ? 40 : 0));
            change(user, "is_zhima_auth", 1);
            return null;
        }));
        registerCards(server);
        registerIdCard(server);
        server.route(Constant.qrCode, req -> {
            BackendServer.User user = req.user();
            String token = UUID.randomUUID().toString().replace("-", "");
            user.data.put("alipay_qr", new JSONObject().fluentPut("type", req.require("type")).fluentPut("token", token)
                    .fluentPut("created_at", System.currentTimeMillis()));
            return ok(new JSONObject().fluentPut("qrCode", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(qrImage(token))));
        });
    }

    private void registerCards(BackendServer server) {
        server.route(Constant.get_BondCard, req -> {
            BackendServer.User user = req.user();
            return ok(new JSONObject().fluentPut("phone", user.phone).fluentPut("name", user.data.getString("user_name"))
                    .fluentPut("id_card", user.data.getString("user_id_card")).fluentPut("is_need_bank_card_contact", needCode));
        });
        server.route(Constant.BANK_CODE, req -> {
            String no = String.valueOf(req.param("cardNo"));
            String bank = luhn(no) ? bank(no) : null;
            // cardType is always "DC" whatever the card, so this lookup never reports a credit
            // card. validated is true only when the checksum passes and the prefix is in BINS.
            return new JSONObject().fluentPut("validated", bank != null).fluentPut("bank", bank)
                    .fluentPut("cardType", "DC").fluentPut("key", no).fluentPut("stat", "ok");
        });
        server.route(Constant.bankCodeNew, req -> {
            BackendServer.User user = identified(req);
            JSONObject card = card(req);
            // No SMS is sent. The six-digit code, zero-padded (nextInt 42 gives "000042"), is only
            // kept in pendingCards, and its message text is kept in sms under the card's phone.
            String code = String.format("%06d", random.nextInt(1000000));
            card.put("code", code);
            pendingCards.put(user, card);
            sms.put(card.getString("phone"), "您正在绑定尾号" + last4(card) + "的银行卡,验证码" + code + ",5分钟内有效。");
            return ok();
        });
        server.route(Constant.bandCardNew, req -> {
            BackendServer.User user = identified(req);
            JSONObject card = pendingCards.get(user);
            if (card == null) {
                throw new BackendServer.Fail("4000", "请先获取验证码");
            }
            if (!card.getString("code").equals(req.require("verify_code"))) {
                throw new BackendServer.Fail("4001", "验证码错误");
            }
            pendingCards.remove(user);
            bind(user, card);
            return ok();
        });
        server.route(Constant.bankNoVertifyNew, req -> {
            BackendServer.User user = identified(req);
            bind(user, card(req));
            return ok();
        });
    }

    private void registerIdCard(BackendServer server) {
        server.route(Constant.upload, req -> {
            BackendServer.User user = req.user();
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new BackendServer.Fail("4000", "请选择图片");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            assets.put(id, file);
            assetOwners.put(id, user);
            return ok(new JSONObject().fluentPut("asset_id", id).fluentPut("url", Constant.HOST + "api/cert/asset/" + id));
        });
        server.route(Constant.HOST + "api/cert/asset/", req -> {
            byte[] file = assets.get(req.rest);
            if (file == null) {
                throw new BackendServer.Fail("404", "图片不存在");
            }
            return file;
        });
        server.route(Constant.HOST + "youtu/ocrapi/idcardocr", req -> {
            String url = String.valueOf(req.param("url"));
            byte[] file = assets.get(url.substring(url.lastIndexOf('/') + 1));
            Map<String, String> fields = file == null ? null : pixelText(file);
            String[] keys = "1".equals(req.param("card_type")) ? new String[]{"authority", "valid_date"}
                    : new String[]{"name", "sex", "nation", "birth", "address", "id"};
            JSONObject reply = new JSONObject().fluentPut("errorcode", 0).fluentPut("errormsg", "OK");
            for (String key : keys) {
                if (fields == null || fields.get(key) == null) {
                    return new JSONObject().fluentPut("errorcode", -5208).fluentPut("errormsg", "OCR_FAIL: " + key);
                }
                reply.put(key, fields.get(key));
            }
            return reply;
        });
        server.route(Constant.idCard, req -> {
            BackendServer.User user = req.user();
            for (String side : new String[]{"front", "back"}) {
                if (assetOwners.get(String.valueOf(req.param(side))) != user) {
                    throw new BackendServer.Fail("4000", "请上传身份证照片");
                }
            }
            String num = req.require("num").toUpperCase();
            if (!idNumber(num)) {
                throw new BackendServer.Fail("4000", "身份证号码有误");
            }
            JSONObject card = new JSONObject();
            for (String key : new String[]{"name", "sex", "nationality", "birth", "address", "issue", "validity"}) {
                card.put(key, req.require(key));
            }
            user.data.put("id_card_info", card.fluentPut("num", num));
            user.data.put("user_name", card.getString("name"));
            user.data.put("user_id_card", num);
            change(user, "is_id_card_auth", 2);
            return ok().fluentPut("msg", "实名认证成功");
        });
    }

    private BackendServer.User identified(BackendServer.Req req) {
        BackendServer.User user = req.user();
        if (user.data.getIntValue("is_id_card_auth") != 2) {
            throw new BackendServer.Fail("4005", "请先进行身份认证");
        }
        return user;
    }

    /** Stores a step's state, keeps is_all_auth true exactly when all five steps are done, and pushes. */
    void change(BackendServer.User user, String key, Object value) {
        user.data.put(key, value);
        boolean all = user.data.getBooleanValue("is_bind_bank_card");
        for (String step : new String[]{"is_id_card_auth", "is_operator_auth", "is_zhima_auth", "is_basic_auth"}) {
            all &= user.data.getIntValue(step) == 2;
        }
        user.data.put("is_all_auth", all);
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "2"));
    }

    private String ticket(BackendServer.User user) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, user);
        return ticket;
    }

    interface Submit {
        /** Does the page's job; answers an error text, or null when done. */
        String apply(BackendServer.User user);
    }

    /** An authorisation page for a ticket: GET shows the form, POST submits it. */
    private String page(BackendServer.Req req, String title, String label, Submit submit) {
        BackendServer.User user = tickets.get(String.valueOf(req.param("ticket")));
        String body;
        if (user == null) {
            body = "链接已失效";
        } else if ("POST".equals(req.method)) {
            String error = submit.apply(user);
            if (error == null) {
                tickets.remove(req.param("ticket"));
            }
            body = error == null ? "认证成功" : error;
        } else {
            body = "<form method=\"post\"><input type=\"hidden\" name=\"ticket\" value=\"" + req.param("ticket") + "\">"
                    + label + " <input name=\"password\" type=\"password\"> <button type=\"submit\">授权</button></form>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    /** The card of a code or bind request; a wrong number, bank or phone fails. */
    private static JSONObject card(BackendServer.Req req) {
        String no = req.require("card_no");
        if (!luhn(no)) {
            throw new BackendServer.Fail("4000", "银行卡号有误,请核对");
        }
        String bank = bank(no);
        if (bank == null) {
            throw new BackendServer.Fail("4000", "暂不支持该银行的卡");
        }
        if (!CODES.get(bank).equals(req.require("bank_cd"))) {
            throw new BackendServer.Fail("4000", "银行卡号与开户行不符");
        }
        if (!req.require("phone").matches("1\\d{10}")) {
            throw new BackendServer.Fail("4000", "请输入正确的手机号");
        }
        return new JSONObject().fluentPut("card_no", no).fluentPut("bank", bank)
                .fluentPut("bank_name", req.require("bank_name")).fluentPut("phone", req.param("phone"));
    }

    private void bind(BackendServer.User user, JSONObject card) {
        user.data.put("bank_card", card);
        user.data.put("bank_card_name", card.getString("bank_name"));
        user.data.put("bank_card_last_four_number", last4(card));
        change(user, "is_bind_bank_card", true);
    }

    private static String last4(JSONObject card) {
        String no = card.getString("card_no");
        return no.substring(no.length() - 4);
    }

    static String bank(String no) {
        for (String[] bin : BINS) {
            if (no.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return null;
    }

    /** The card-number checksum (Luhn) over 16 to 19 digits. */
    static boolean luhn(String no) {
        if (!no.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character resident ID number with its check character (GB 11643). */
    static boolean idNumber(String num) {
        if (!num.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (num.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == num.charAt(17);
    }

    /** The "key=value" lines carried by the image's pixels, or null when it is no image. */
    static Map<String, String> pixelText(byte[] png) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        pixels:
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int b = (rgb >> shift) & 0xFF;
                    if (b == 0) {
                        break pixels;
                    }
                    text.write(b);
                }
            }
        }
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String line : new String(text.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return fields;
    }

    /** A square code image of the token's bits, 25 modules with a quiet zone, 8 pixels each. */
    private static byte[] qrImage(String token) throws IOException {
        // The result is not a real QR code: it has no finder patterns, format data or error
        // correction, so QR scanners cannot read it. Its 25 by 25 cells plus one blank cell on
        // each side make 27 cells of 8 pixels, which is 216 pixels. A cell is dark when its bit in
        // the token's ASCII bytes is 1, and the bytes repeat when the token is shorter than the
        // cells.
        BufferedImage image = new BufferedImage(216, 216, BufferedImage.TYPE_INT_RGB);
        byte[] bits = token.getBytes(StandardCharsets.US_ASCII);
        for (int y = 0; y < 216; y++) {
            for (int x = 0; x < 216; x++) {
                int mx = x / 8 - 1, my = y / 8 - 1, bit = my * 25 + mx;
                boolean dark = mx >= 0 && my >= 0 && mx < 25 && my < 25
                        && ((bits[(bit / 8) % bits.length] >> (bit % 8)) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
