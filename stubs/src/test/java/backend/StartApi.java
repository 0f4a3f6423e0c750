// Backend stand-in module: what the three tabs read on opening (indexStatus, banner, authDetail,
// userInfo) and what the screens they open send (apply, through HomeApi; contacts, address book). It is
// registered before the area modules, so an area module that routes the same url replaces it.
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

public class StartApi implements BackendServer.Module {

    /** A user's state before anything is stored in user.data under the same key. */
    public static final JSONObject DEFAULTS = JSONObject.parseObject("{"
            + "\"home_status\":0,\"is_vip\":false,\"vip_amount\":\"5000\",\"vip_days\":14,\"loan_status\":\"\","
            + "\"is_show_alipay\":false,\"app_first_loan_money\":\"1000\",\"is_bind_bank_card\":false,\"user_status\":\"0\","
            + "\"is_id_card_auth\":0,\"is_operator_auth\":0,\"is_zhima_auth\":0,\"is_basic_auth\":0,\"is_alipay_auth\":0,"
            + "\"is_all_auth\":false,\"quota\":\"0\",\"is_phone_address_book_auth\":false,"
            + "\"avatar\":\"\",\"bank\":\"\",\"bank_card_name\":\"\",\"bank_card_logo\":\"\",\"bank_card_last_four_number\":\"\","
            + "\"user_name\":\"\",\"user_id_card\":\"\",\"customer_service_wechat\":\"kefu_wx\",\"customer_service_qq\":\"800800\","
            + "\"transfer_address\":\"\",\"need_repayment_money\":\"0.00\",\"need_repayment_times\":0,\"loan_type\":0}");

    /** The loans on offer (vo.BorrowingBean, with vo.Borrowing terms). */
    public volatile JSONArray borrowings = JSONArray.parseArray(
            "[{\"money\":\"1000\",\"list\":[{\"day\":7,\"interest\":10.5,\"service_money\":59.5,\"total\":1070}]}]");
    public volatile JSONArray banners = JSONArray.parseArray("[{\"img\":\"" + Constant.HOST + "h5/banner.png\","
            + "\"banner_status\":\"1\",\"link\":\"" + Constant.HOST + "h5/activity\"}]");

    private static final String[] HOME = {"home_status", "is_vip", "vip_amount", "vip_days", "loan_status",
            "is_show_alipay", "app_first_loan_money", "is_bind_bank_card", "user_status"};
    private static final String[] AUTH = {"is_id_card_auth", "is_operator_auth", "is_zhima_auth", "is_basic_auth",
            "is_alipay_auth", "is_all_auth", "is_bind_bank_card", "app_first_loan_money",
            "user_status", "quota"};
    private static final String[] INFO = {"avatar", "bank", "bank_card_name", "bank_card_logo",
            "bank_card_last_four_number", "user_name", "user_id_card", "customer_service_wechat",
            "customer_service_qq", "transfer_address", "need_repayment_money", "need_repayment_times", "loan_type",
            "home_status", "is_id_card_auth", "is_all_auth", "is_phone_address_book_auth"};

    /** The user's value of key, or its default. */
    public static Object get(BackendServer.User user, String key) {
        return user.data.containsKey(key) ? user.data.get(key) : DEFAULTS.get(key);
    }

    private static JSONObject pick(BackendServer.User user, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            out.put(key, get(user, key));
        }
        return out;
    }

    @Override
    public void register(final BackendServer server) {
        server.route(Constant.indexStatus, req -> {
            String token = req.token();
            BackendServer.User user = token == null ? null : server.tokens.get(token);
            JSONObject data = new JSONObject(true);
            data.put("app_is_show", server.module(AppApi.class).appIsShow);
            data.put("borrowings", borrowings);
            if (user != null) {
                server.module(HomeApi.class).sync(user);
                data.put("user", pick(user, HOME).fluentPut("remark_id", user.id));
                data.put("logs", get(user, "logs"));
                data.put("loan", get(user, "loan"));
            }
            return ok(data);
        });
        server.route(Constant.banner, req -> ok(banners));
        server.route(Constant.authDetail, req -> {
            BackendServer.User user = req.user();
            // a borrow request (HomeApi's "apply") waits for the checks until it is confirmed
            return ok(pick(user, AUTH).fluentPut("is_have_wait_check", user.data.containsKey("apply")));
        });
        server.route(Constant.userInfo, req -> {
            BackendServer.User user = req.user();
            MeApi.owed(user);
            return ok(pick(user, INFO).fluentPut("phone", user.phone)
                    .fluentPut("bind_bank_card", get(user, "is_bind_bank_card")));
        });
        server.route(Constant.applyLoan, req -> "GET".equals(req.method) ? ok(server.module(HomeApi.class).pending(req.user()))
                : ok(server.module(HomeApi.class).confirm(req.user(), req.require("apply_money"), req.require("apply_days"))));
        server.route(Constant.basicAuth, req -> {
            BackendServer.User user = req.user();
            for (String key : new String[]{"first_contact", "first_relation", "first_mobile",
                    "second_contact", "second_relation", "second_mobile"}) {
                user.data.put(key, req.require(key));
            }
            for (String key : new String[]{"true_name", "id_card", "address", "job", "monthly_income", "weixin", "qq",
                    "third_contact", "third_relation", "third_mobile"}) {
                if (req.param(key) != null) {
                    user.data.put(key, req.param(key));
                }
            }
            server.module(CertApi.class).change(user, "is_basic_auth", 2);
            return ok();
        });
        server.route(Constant.addressBook, req -> {
            BackendServer.User user = req.user();
            user.data.put("address_book", JSONArray.parseArray(req.require("user_phone_address_book")));
            user.data.put("is_phone_address_book_auth", true);
            return ok();
        });
        server.route(Constant.help, req -> {
            int i = Integer.parseInt(req.rest) - 1;
            if (i < 0 || i >= HELP.length) {
                throw new BackendServer.Fail("4004", "没有这个分类");
            }
            return ok(new JSONArray().fluentAdd(new JSONObject(true).fluentPut("title", HELP[i][0]).fluentPut("content", HELP[i][1])));
        });
    }

    /** One answer per help category ("1".."7" as HelpCenterActivity sends). */
    private static final String[][] HELP = {
            {"如何借款？", "登录后完成认证，在首页点击借款即可申请。"},
            {"审核要多久？", "提交申请后一般在一个工作日内完成审核。"},
            {"可以借多少？", "首次借款额度以首页显示为准，按时还款可提升额度。"},
            {"多久到账？", "审核通过后款项打入您绑定的银行卡。"},
            {"如何还款？", "在首页或借款记录中点击还款，选择还款方式即可。"},
            {"有哪些费用？", "费用包括利息和服务费，借款前页面会列明。"},
            {"信息安全吗？", "您的信息仅用于借款审核，不会提供给无关第三方。"}};
}
