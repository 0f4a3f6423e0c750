// Backend stand-in module: the "me" tab's loan endpoints over the shared store's User.loans
// (records by page, one loan's detail, extension and renewal requests, Fuiou pay parameters, the
// Alipay order data), the insurance letter of the user's latest loan and what the user owes (for
// userInfo).
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MeApi implements BackendServer.Module {

    static final int PAGE_SIZE = 10;
    /** status of a loan waiting for repayment (the only one that can be extended, renewed, paid) */
    static final String DUE = HomeApi.DUE;
    static final String MCHNT_CD = "0002900F0096235";

    private final AtomicInteger orders = new AtomicInteger();
    /** the merchant key handed to the pay SDK and the key pair the Alipay order is signed with */
    private final String mchntKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
    private final KeyPair alipayKeys;

    public MeApi() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        alipayKeys = generator.generateKeyPair();
    }

    @Override
    public void register(BackendServer server) {
        server.route(Constant.loanRecord, req -> {
            List<JSONObject> loans = new ArrayList<>(req.user().loans);
            int page = Math.max(1, toInt(req.param("page"), 1));
            JSONArray data = new JSONArray();
            for (int i = loans.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && data.size() < PAGE_SIZE; i--) {
                data.add(view(loans.get(i)));
            }
            return ok(data);
        });
        server.route(Constant.userLoan, req -> {
            BackendServer.User user = req.user();
            JSONObject loan = view(loan(user, req.require("loan_id")));
            for (String key : new String[]{"is_bind_bank_card", "bank_card_last_four_number", "is_show_alipay"}) {
                loan.put(key, StartApi.get(user, key));
            }
            return ok(loan);
        });
        server.route(Constant.extend, req -> {
            BackendServer.User user = req.user();
            JSONObject loan = due(loan(user, req.require("loan_id")));
            BigDecimal fee = money(req.require("repayment_money"));
            prolong(loan, toInt(loan.getString("loan_days"), 0), fee, BigDecimal.ZERO);
            server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
            return ok();
        });
        server.route(Constant.renewal, req -> {
            BackendServer.User user = req.user();
            JSONObject loan = due(loan(user, req.require("loan_id")));
            int days = toInt(req.require("renewal_days"), 0);
            if (days <= 0) {
                throw new BackendServer.Fail("4000", "续期天数有误");
            }
            prolong(loan, days, money(req.require("renewal_poundage_fee")), money(req.require("renewal_service_money")));
            server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
            return ok();
        });
        server.route(Constant.fyParam, req -> {
            BackendServer.User user = req.user();
            dueLoan(user);
            return ok(new JSONObject(true)
                    .fluentPut("mchnt_order_id", "FY" + System.currentTimeMillis() + orders.incrementAndGet())
                    .fluentPut("mchnt_key", mchntKey)
                    .fluentPut("mchnt_cd", MCHNT_CD)
                    .fluentPut("pay_user_id", user.id)
                    .fluentPut("type", "mobilePay")
                    .fluentPut("version", "2.0")
                    .fluentPut("id_type", "0")
                    .fluentPut("sign_tp", "md5"));
        });
        server.route(Constant.ALIPAY_DATA, req -> ok(alipayOrder(view(dueLoan(req.user())))));
        server.route(Constant.insuranceInfo, req -> {
            List<JSONObject> loans = req.user().loans;
            if (loans.isEmpty()) {
                throw new BackendServer.Fail("4004", "暂无保险信息");
            }
            JSONObject loan = loans.get(loans.size() - 1);
            return ok(new JSONObject(true)
                    .fluentPut("insurance_name", "借款保证保险")
                    .fluentPut("insurance_type_name", "个人借款保证保险")
                    .fluentPut("insurance_money", loan.getString("loan_money"))
                    .fluentPut("insurance_days", loan.getString("loan_days"))
                    .fluentPut("insurance_url", Constant.HOST + "h5/insurance?loan_no=" + loan.getString("loan_no")));
        });
    }

    /** The user's loan with that id; another's or none fails "4004". */
    static JSONObject loan(BackendServer.User user, String id) {
        for (JSONObject loan : user.loans) {
            if (loan.getString("id").equals(id)) {
                return loan;
            }
        }
        throw new BackendServer.Fail("4004", "借款不存在");
    }

    static JSONObject due(JSONObject loan) {
        if (!DUE.equals(loan.getString("status"))) {
            throw new BackendServer.Fail("4001", "该借款当前不可操作");
        }
        return loan;
    }

    /** The user's latest loan waiting for repayment. */
    static JSONObject dueLoan(BackendServer.User user) {
        for (int i = user.loans.size() - 1; i >= 0; i--) {
            if (DUE.equals(user.loans.get(i).getString("status"))) {
                return user.loans.get(i);
            }
        }
        throw new BackendServer.Fail("4001", "暂无待还借款");
    }

    /** Writes what the user owes where userInfo reads it: need_repayment_money, the sum of the
     * repayment money (overdue included) of the loans waiting for repayment, and
     * need_repayment_times, their count. */
    static void owed(BackendServer.User user) {
        BigDecimal sum = new BigDecimal("0.00");
        int times = 0;
        for (JSONObject loan : user.loans) {
            if (DUE.equals(loan.getString("status"))) {
                sum = sum.add(view(loan).getBigDecimal("repayment_money"));
                times++;
            }
        }
        user.data.put("need_repayment_money", sum.toPlainString());
        user.data.put("need_repayment_times", times);
    }

    /** A copy of the loan with its overdue state worked out for today. */
    static JSONObject view(JSONObject loan) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(loan);
        String day = loan.getString("repayment_day");
        long late = day == null || !DUE.equals(loan.getString("status")) ? 0
                : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(day), LocalDate.now()));
        BigDecimal overdue = money(loan.getString("loan_money")).multiply(HomeApi.OVERDUE_RATE).multiply(BigDecimal.valueOf(late));
        copy.put("is_overdue", late > 0);
        copy.put("overdue_days", String.valueOf(late));
        copy.put("overdue_money", overdue.setScale(2, RoundingMode.HALF_UP).toPlainString());
        copy.put("repayment_money", money(loan.getString("repayment_money")).add(overdue).setScale(2, RoundingMode.HALF_UP));
        if (!copy.containsKey("renewal_data")) {
            copy.put("renewal_data", new JSONArray());
        }
        return copy;
    }

    /** Moves the repayment day on by days and records the renewal with its fees. */
    private static void prolong(JSONObject loan, int days, BigDecimal poundage, BigDecimal service) {
        LocalDate from = LocalDate.parse(loan.getString("repayment_day"));
        loan.put("repayment_day", from.plusDays(days).toString());
        JSONArray renewals = loan.getJSONArray("renewal_data");
        if (renewals == null) {
            renewals = new JSONArray();
            loan.put("renewal_data", renewals);
        }
        renewals.add(new JSONObject(true)
                .fluentPut("cycle", String.valueOf(days))
                .fluentPut("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .fluentPut("poundage_fee", poundage.toPlainString())
                .fluentPut("service_fee", service.toPlainString()));
        loan.put("is_renewal", true);
        loan.put("renewal_times", String.valueOf(renewals.size()));
    }

    /** The Alipay order for the loan's amount, with the private key and the sign the app checks:
     * SHA256withRSA over the sorted "key=value" pairs of the order's fields. */
    private JSONObject alipayOrder(JSONObject loan) throws Exception {
        Map<String, String> order = new TreeMap<>();
        order.put("app_id", "2016000000000000");
        order.put("biz_content", new JSONObject(true)
                .fluentPut("out_trade_no", "AL" + System.currentTimeMillis() + orders.incrementAndGet())
                .fluentPut("total_amount", loan.getString("repayment_money"))
                .fluentPut("subject", "借款还款 " + loan.getString("loan_no"))
                .fluentPut("product_code", "QUICK_MSECURITY_PAY").toJSONString());
        order.put("charset", "utf-8");
        order.put("method", "alipay.trade.app.pay");
        order.put("sign_type", "RSA2");
        order.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.put("version", "1.0");
        order.put("notify_url", Constant.HOST + "notify/alipay");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(alipayKeys.getPrivate());
        signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(true);
        data.putAll(order);
        data.put("rsaPrivateKey", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()));
        data.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
        return data;
    }

    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw new BackendServer.Fail("4000", "金额有误");
        }
    }

    private static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
