// Backend stand-in module: device buy-back. Products with their parameters (phones and Macs, paged),
// orders per user (created from chosen parameters, price estimated after estimateMillis, sold,
// contract signed, mailed with an express record, cancelled), the address devices are mailed to,
// the recycling contract page and the service entries.
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BuybackApi implements BackendServer.Module {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** order_status: "0" cancelled (closed), "1" estimating or estimated, "2" contract signed,
     * "3" device mailed (all three in progress), "4" finished (closed) */
    static final String CLOSED = "0", OPEN = "1", SIGNED = "2", MAILED = "3", FINISHED = "4";

    /** One parameter group: the option names and what each adds to the base price. */
    public static class Group {
        public final String name;
        public final Map<String, Integer> options = new LinkedHashMap<>();

        Group(String name, Object... optionsAndDeltas) {
            this.name = name;
            for (int i = 0; i < optionsAndDeltas.length; i += 2) {
                options.put((String) optionsAndDeltas[i], (Integer) optionsAndDeltas[i + 1]);
            }
        }
    }

    public static class Product {
        public final String id, name;
        public final int basePrice;
        public final List<Group> groups;

        Product(String id, String name, int basePrice, List<Group> groups) {
            this.id = id;
            this.name = name;
            this.basePrice = basePrice;
            this.groups = groups;
        }
    }

    public static class Order {
        public final String id, orderNo, userId, params, createdAt;
        public final Product product;
        public final int price;
        /** when the estimate is ready (System.currentTimeMillis) */
        public volatile long readyAt;
        public volatile String status = OPEN, updatedAt;
        public volatile boolean sold, signed, sent;
        public volatile byte[] sign;
        public volatile JSONObject express;

        Order(String id, String userId, Product product, String params, int price, long readyAt) {
            this.id = id;
            this.orderNo = "HS" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id;
            this.userId = userId;
            this.product = product;
            this.params = params;
            this.price = price;
            this.readyAt = readyAt;
            this.createdAt = now();
            this.updatedAt = createdAt;
        }

        boolean ready() {
            return System.currentTimeMillis() >= readyAt;
        }

        /** the price the app sees: "0" while the estimate is not ready */
        String shownPrice() {
            return ready() ? String.valueOf(price) : "0";
        }

        void moveTo(String newStatus) {
            status = newStatus;
            updatedAt = now();
        }
    }

    public final List<Product> phones = new ArrayList<>();
    public final List<Product> macs = new ArrayList<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** how long an estimate takes after the order is placed */
    public volatile long estimateMillis = 3000;
    /** where users mail their devices (AddressActivity reads these top-level keys) */
    public volatile JSONObject address = new JSONObject()
            .fluentPut("consignee", "回收中心")
            .fluentPut("tel", "4000000000")
            .fluentPut("address", "本地回收中心1号仓");
    /** service entries (ServiceBean keys); the app groups them by title */
    public final List<JSONObject> service = new CopyOnWriteArrayList<>();
    private final AtomicInteger orderIds = new AtomicInteger(100);

    public BuybackApi() {
        List<Group> phoneGroups = Arrays.asList(
                new Group("容量", "64G", 0, "128G", 200, "256G", 500),
                new Group("成色", "全新", 300, "九成新", 0, "有划痕", -200));
        List<Group> macGroups = Arrays.asList(
                new Group("内存", "8G", 0, "16G", 600),
                new Group("成色", "全新", 800, "九成新", 0, "有划痕", -500));
        for (int i = 1; i <= 26; i++) {
            phones.add(add(new Product("p" + i, "手机 P" + i, 400 + 100 * i, phoneGroups)));
        }
        for (int i = 1; i <= 6; i++) {
            macs.add(add(new Product("m" + i, "Mac 机型" + i, 2000 + 500 * i, macGroups)));
        }
        service.add(new JSONObject().fluentPut("title", "估价说明").fluentPut("content", "按机型、容量和成色估价,下单后几分钟内给出"));
        service.add(new JSONObject().fluentPut("title", "估价说明").fluentPut("content", "收到设备后按实际成色确认回收价"));
        service.add(new JSONObject().fluentPut("title", "邮寄说明").fluentPut("content", "签订合同后填写快递单号寄出设备"));
        service.add(new JSONObject().fluentPut("title", "收款说明").fluentPut("content", "回收款打入绑定的银行卡"));
    }

    private Product add(Product product) {
        products.put(product.id, product);
        return product;
    }

    @Override
    public void register(BackendServer server) {
        server.route(Constant.phoneProduct, req -> page(phones, req));
        server.route(Constant.macProduct, req -> page(macs, req));
        server.route(Constant.productParam, req -> {
            JSONArray data = new JSONArray();
            for (Group group : product(req.rest).groups) {
                data.add(new JSONObject(true).fluentPut("name", group.name)
                        .fluentPut("options", new ArrayList<>(group.options.keySet())));
            }
            return ok(data);
        });
        server.route(Constant.createOrder, req ->
                ok(new JSONObject().fluentPut("order_id", place(req.user().id, req.require("product_id"), req.require("params")).id)));
        server.route(Constant.getPrice, req -> ok().fluentPut("price", order(req, req.rest).shownPrice()));
        server.route(Constant.sell, req -> {
            Order order = order(req, req.require("order_id"));
            if (!OPEN.equals(order.status) || !order.ready()) {
                throw new BackendServer.Fail("4003", "估价完成后才能出售");
            }
            order.sold = true;
            order.updatedAt = now();
            return ok();
        });
        server.route(Constant.uploadSign, req -> {
            Order order = order(req, req.require("order_id"));
            byte[] sign = req.files.get("sign_file");
            if (!order.sold || !OPEN.equals(order.status)) {
                throw new BackendServer.Fail("4003", "订单无法签约");
            }
            if (sign == null || sign.length == 0) {
                throw new BackendServer.Fail("4000", "缺少签名");
            }
            order.sign = sign;
            order.signed = true;
            order.moveTo(SIGNED);
            return ok();
        });
        server.route(Constant.add_express, req -> {
            Order order = order(req, req.require("order_id"));
            JSONObject express = new JSONObject(true);
            for (String key : new String[]{"username", "phone", "address", "express", "express_no"}) {
                express.put(key, req.require(key));
            }
            if (!SIGNED.equals(order.status)) {
                throw new BackendServer.Fail("4003", "请先签订回收合同");
            }
            order.express = express;
            order.sent = true;
            order.moveTo(MAILED);
            return ok();
        });
        server.route(Constant.cancelOrder, req -> {
            Order order = order(req, req.require("order_id"));
            if (!OPEN.equals(order.status) && !SIGNED.equals(order.status)) {
                throw new BackendServer.Fail("4003", "订单无法取消");
            }
            order.moveTo(CLOSED);
            return ok();
        });
        server.route(Constant.orderDetail, req -> {
            Order order = order(req, req.rest);
            JSONObject reply = ok().fluentPut("id", order.id).fluentPut("order_no", order.orderNo)
                    .fluentPut("tags", order.params).fluentPut("order_status", order.status)
                    .fluentPut("created_at", order.createdAt).fluentPut("pname", order.product.name)
                    .fluentPut("price", order.shownPrice()).fluentPut("pimg", "")
                    .fluentPut("is_sign", order.signed).fluentPut("is_send", order.sent);
            if (order.express != null) {
                reply.putAll(order.express);
            }
            return reply;
        });
        server.route(Constant.orderList, req -> {
            String userId = req.user().id;
            List<String> statuses;
            if ("1".equals(req.rest)) {
                statuses = Arrays.asList(OPEN, SIGNED, MAILED);
            } else if ("2".equals(req.rest)) {
                statuses = Arrays.asList(CLOSED, FINISHED);
            } else {
                throw new BackendServer.Fail("4000", "订单类型错误");
            }
            List<Order> mine = new ArrayList<>();
            synchronized (orders) {
                for (Order order : orders.values()) {
                    if (order.userId.equals(userId) && statuses.contains(order.status)) {
                        mine.add(order);
                    }
                }
            }
            mine.sort((a, b) -> b.updatedAt.compareTo(a.updatedAt));
            JSONArray data = new JSONArray();
            for (Order order : mine) {
                data.add(new JSONObject(true).fluentPut("order_id", order.id).fluentPut("pimg", "")
                        .fluentPut("pname", order.product.name).fluentPut("price", order.shownPrice())
                        .fluentPut("order_status", order.status).fluentPut("updated_at", order.updatedAt));
            }
            return ok(data);
        });
        server.route(Constant.address, req -> {
            req.user();
            JSONObject reply = ok();
            reply.putAll(address);
            return reply;
        });
        server.route(Constant.service, req -> ok(new JSONArray(new ArrayList<>(service))));
        server.route(Constant.Contractxiyie, req -> "<html><head><meta charset=\"utf-8\"></head><body>"
                + "<h3>回收合同</h3><p>甲方将设备按估价出售给乙方,乙方收到设备并确认成色后付款。</p>"
                + "<p>设备寄出前甲方可取消订单。</p></body></html>");
    }

    /** A new order of that product with the chosen options (one per group, in group order, comma
     * separated); its price is base plus each option's delta, shown after estimateMillis. */
    public Order place(String userId, String productId, String params) {
        Product product = product(productId);
        String[] chosen = params.split(",");
        if (chosen.length != product.groups.size()) {
            throw new BackendServer.Fail("4000", "请选择全部参数");
        }
        int price = product.basePrice;
        for (int i = 0; i < chosen.length; i++) {
            Integer delta = product.groups.get(i).options.get(chosen[i]);
            if (delta == null) {
                throw new BackendServer.Fail("4000", product.groups.get(i).name + "无此选项");
            }
            price += delta;
        }
        Order order = new Order(String.valueOf(orderIds.incrementAndGet()), userId, product, params,
                price, System.currentTimeMillis() + estimateMillis);
        synchronized (orders) {
            orders.put(order.id, order);
        }
        return order;
    }

    /** One page (0-based "page", "num" per page) of a product list. */
    private static JSONObject page(List<Product> list, BackendServer.Req req) {
        int page, num;
        try {
            page = Integer.parseInt(req.require("page"));
            num = Integer.parseInt(req.require("num"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail("4000", "分页参数错误");
        }
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, page) * num; num > 0 && i < list.size() && data.size() < num; i++) {
            Product product = list.get(i);
            data.add(new JSONObject(true).fluentPut("id", product.id).fluentPut("name", product.name).fluentPut("img", ""));
        }
        return ok(data);
    }

    private Product product(String id) {
        Product product = products.get(id);
        if (product == null) {
            throw new BackendServer.Fail("4004", "商品不存在");
        }
        return product;
    }

    /** The caller's order with that id; someone else's counts as missing. */
    private Order order(BackendServer.Req req, String id) {
        String userId = req.user().id;
        Order order;
        synchronized (orders) {
            order = orders.get(id);
        }
        if (order == null || !order.userId.equals(userId)) {
            throw new BackendServer.Fail("4004", "订单不存在");
        }
        return order;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
