// Backend stand-in module: the home tab's loans. VIPs' fees (OLD_DATA), borrow requests
// (clickBorrow) within StartApi's products or the VIP's amount, the loans confirmed ones become
// (user.loans, with their timeline in logs: "10" in review, "30" refused, "60" approved, "80"
// waiting for repayment), and the home state StartApi's indexStatus reads (sync). Each change of a
// loan pushes "onChat" type "1".
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeApi implements BackendServer.Module {

    /** VIPs' yearly interest (the rate the home tab tells of), service fee per day; overdue fee per day */
    static final BigDecimal YEAR_RATE = new BigDecimal("0.24");
    static final BigDecimal SERVICE_RATE = new BigDecimal("0.002");
    static final BigDecimal OVERDUE_RATE = new BigDecimal("0.01");
    static final String REVIEW = "10", REFUSED = "30", APPROVED = "60", DUE = "80";

    private final AtomicInteger loanIds = new AtomicInteger();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.route(Constant.OLD_DATA, req -> {
            BackendServer.User user = req.user();
            JSONObject fees = fees(vipMoney(user, req.require("money")), vipDays(user));
            return ok(new JSONObject(true).fluentPut("money", fees.get("repayment_money"))
                    .fluentPut("interest", fees.get("interest")).fluentPut("service_money", fees.get("service_money"))
                    .fluentPut("days", fees.get("loan_days")));
        });
        server.route(Constant.clickBorrow, req -> {
            BackendServer.User user = req.user();
            if (open(user) != null) {
                throw new BackendServer.Fail("4003", "您有一笔借款正在进行中");
            }
            int days = toInt(req.require("loan_days"));
            if (Boolean.TRUE.equals(StartApi.get(user, "is_vip"))) {
                user.data.put("apply", fees(vipMoney(user, req.require("loan_money")), vipDays(user)));
                return ok();
            }
            for (Object product : server.module(StartApi.class).borrowings) {
                for (Object term : ((JSONObject) product).getJSONArray("list")) {
                    if (((JSONObject) product).getString("money").equals(req.require("loan_money")) && ((JSONObject) term).getIntValue("day") == days) {
                        user.data.put("apply", new JSONObject(true).fluentPut("loan_money", req.param("loan_money"))
                                .fluentPut("loan_days", String.valueOf(days)).fluentPut("interest", ((JSONObject) term).getString("interest"))
                                .fluentPut("service_money", ((JSONObject) term).getString("service_money"))
                                .fluentPut("repayment_money", ((JSONObject) term).getString("total")));
                        return ok();
                    }
                }
            }
            throw new BackendServer.Fail("4000", "借款金额或期限有误");
        });
    }

    /** Writes the user's home state where indexStatus reads it (home_status, loan_status, the latest
     * loan's logs whatever its status, and loan, the due loan as of today), from the user's open loan. */
    public void sync(BackendServer.User user) {
        JSONObject loan = open(user);
        String status = loan == null ? "" : loan.getString("status");
        user.data.put("home_status", loan == null ? 0 : DUE.equals(status) ? 2 : 1);
        user.data.put("loan_status", status);
        user.data.put("logs", user.loans.isEmpty() ? null : user.loans.get(user.loans.size() - 1).get("logs"));
        user.data.put("loan", DUE.equals(status) ? due(user, loan) : null);
    }

    /** The borrow waiting for the user's confirmation (vo.BorrowInfoBean keys): the approved loan,
     * or else the borrow request of clickBorrow. */
    public JSONObject pending(BackendServer.User user) {
        JSONObject loan = open(user);
        JSONObject borrow = loan != null ? loan : user.data.getJSONObject("apply");
        if (borrow == null || loan != null && !APPROVED.equals(loan.getString("status"))) {
            throw new BackendServer.Fail("4004", "暂无待确认的借款");
        }
        JSONObject info = new JSONObject(true);
        info.putAll(borrow);
        info.remove("logs");
        info.put("get_money", borrow.get("loan_money"));
        info.put("repayment_day", LocalDate.now().plusDays(toInt(borrow.getString("loan_days"))).toString());
        info.put("name", StartApi.get(user, "user_name"));
        info.put("id_card", StartApi.get(user, "user_id_card"));
        info.put("bank_card", StartApi.get(user, "bank_card_last_four_number"));
        info.put("bank_name", StartApi.get(user, "bank_card_name"));
        info.put("bank_logo", StartApi.get(user, "bank_card_logo"));
        return info;
    }

    /** The user confirms money for days: an approved loan is paid out to the bound card and falls
     * due after its days; a borrow request becomes a loan in review. */
    public JSONObject confirm(BackendServer.User user, String money, String days) {
        JSONObject borrow = pending(user);
        if (!borrow.getString("loan_money").equals(money) || !borrow.getString("loan_days").equals(days)) {
            throw new BackendServer.Fail("4000", "借款信息有误,请重新确认");
        }
        JSONObject loan = open(user);
        if (loan != null) {
            if (!Boolean.TRUE.equals(StartApi.get(user, "is_bind_bank_card"))) {
                throw new BackendServer.Fail("4002", "请先绑定银行卡");
            }
            loan.put("repayment_day", borrow.get("repayment_day"));
            loan.put("pay_at", now());
            change(user, loan, DUE, "待还款", 2, "已放款", "借款已打入您尾号" + borrow.get("bank_card") + "的银行卡");
            return loan;
        }
        loan = new JSONObject(true);
        loan.putAll(user.data.getJSONObject("apply"));
        user.data.remove("apply");
        loan.put("id", loanIds.incrementAndGet());
        loan.put("loan_no", "JK" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + loan.get("id"));
        loan.put("created_at", now());
        loan.put("logs", new JSONArray().fluentAdd(log(2, "提交申请", "借款" + money + "元," + days + "天")));
        user.loans.add(loan);
        change(user, loan, REVIEW, "审核中", 1, "审核中", "您的借款申请正在审核,请耐心等待");
        return loan;
    }

    /** The review of the user's loan: approved it waits for the user to take the money. */
    public void review(BackendServer.User user, boolean pass) {
        JSONObject loan = open(user);
        if (loan == null || !REVIEW.equals(loan.getString("status"))) {
            throw new IllegalStateException("no loan in review");
        }
        JSONArray logs = loan.getJSONArray("logs");
        logs.getJSONObject(logs.size() - 1).put("status", pass ? 2 : 0);
        if (pass) {
            change(user, loan, APPROVED, "待拿钱", 1, "审核通过", "请确认借款,立即拿钱");
        } else {
            change(user, loan, REFUSED, "审核未通过", 0, "审核未通过", "很遗憾,您的借款申请未通过审核");
        }
    }

    /** The user's latest loan that is neither refused nor settled, or null. */
    static JSONObject open(BackendServer.User user) {
        for (int i = user.loans.size() - 1; i >= 0; i--) {
            String status = user.loans.get(i).getString("status");
            if (REVIEW.equals(status) || APPROVED.equals(status) || DUE.equals(status)) {
                return user.loans.get(i);
            }
        }
        return null;
    }

    private void change(BackendServer.User user, JSONObject loan, String status, String remark, int logStatus, String title, String text) {
        loan.put("status", status);
        loan.put("status_remark", remark);
        loan.getJSONArray("logs").add(log(logStatus, title, text));
        sync(user);
        server.push(user.id, "onChat", new JSONObject().fluentPut("type", "1"));
    }

    /** A due loan as the home tab shows it: status 1 days left, 0 due today, -1 days overdue. */
    private static JSONObject due(BackendServer.User user, JSONObject loan) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(loan.getString("repayment_day")));
        BigDecimal overdue = days >= 0 ? BigDecimal.ZERO
                : new BigDecimal(loan.getString("loan_money")).multiply(OVERDUE_RATE).multiply(BigDecimal.valueOf(-days));
        return new JSONObject(true)
                .fluentPut("loan_id", loan.get("id"))
                .fluentPut("status", Long.signum(days))
                .fluentPut("days", Math.abs(days))
                .fluentPut("repayment_day", loan.get("repayment_day"))
                .fluentPut("repayment_money", scale(new BigDecimal(loan.getString("repayment_money")).add(overdue)))
                .fluentPut("interest", loan.get("interest"))
                .fluentPut("service_money", loan.get("service_money"))
                .fluentPut("overdue_money", scale(overdue))
                .fluentPut("bind_bank", StartApi.get(user, "bank_card_last_four_number"));
    }

    /** A VIP's amount: within vip_amount, at least 1000, in hundreds. */
    private static String vipMoney(BackendServer.User user, String money) {
        int amount = toInt(money);
        String most = String.valueOf(StartApi.get(user, "vip_amount"));
        if (!Boolean.TRUE.equals(StartApi.get(user, "is_vip"))) {
            throw new BackendServer.Fail("4000", "您还不是老用户");
        } else if (amount > Double.parseDouble(most)) {
            throw new BackendServer.Fail("4000", "您最多只能借" + most + "元哦！");
        } else if (amount < 1000) {
            throw new BackendServer.Fail("4000", "最少1000起借！");
        } else if (amount % 100 != 0) {
            throw new BackendServer.Fail("4000", "请输入100的倍数");
        }
        return String.valueOf(amount);
    }

    private static int vipDays(BackendServer.User user) {
        return ((Number) StartApi.get(user, "vip_days")).intValue();
    }

    /** A borrow of money for days: loan_money, loan_days, interest, service_money, repayment_money. */
    static JSONObject fees(String money, int days) {
        BigDecimal principal = new BigDecimal(money);
        BigDecimal interest = principal.multiply(YEAR_RATE).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP);
        BigDecimal service = scale(principal.multiply(SERVICE_RATE).multiply(BigDecimal.valueOf(days)));
        return new JSONObject(true).fluentPut("loan_money", money).fluentPut("loan_days", String.valueOf(days))
                .fluentPut("interest", interest.toPlainString()).fluentPut("service_money", service.toPlainString())
                .fluentPut("repayment_money", scale(principal.add(interest).add(service)).toPlainString());
    }

    private static JSONObject log(int status, String title, String remark) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("title", title)
                .fluentPut("created_at", now()).fluentPut("remark", remark);
    }

    private static BigDecimal scale(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new BackendServer.Fail("4000", "借款金额或期限有误");
        }
    }
}
