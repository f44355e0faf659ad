// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The cart's list, and orders: an order is made from chosen courses, an address and a coupon, its
 * amount from the catalogue's prices less the coupon; paying takes the amount from the wallet and
 * makes the courses the user's own. Other domains read {@link #bought} and {@link #orders}. The
 * backend's operator moves a paid order on by its number: {@link #ship}, {@link #complete} and
 * {@link #close} (closing pays the amount back to the wallet and takes the courses back).
 */
public class Orders {
    static final int UNPAID = 0, PAID = 1, SHIPPED = 2, DONE = 3, CLOSED = 4;
    private static final String[] STATES = {"unpaid", "paid", "shipped", "done", "closed"};

    static final class Order {
        int id, userId, shipId, couponId, amount, status;
        String seqNo;
        long createTime;
        long payTime;
        /** The address it ships to as it was when chosen (id, name, phone, area, addr), or null. */
        Map<String, Object> shipaddr;
        final List<Integer> courseIds = new ArrayList<>();
    }

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final Wallets wallets;
    private final Coupons coupons;
    final List<Order> orders = new ArrayList<>();
    private int nextId = 1;

    public Orders(Accounts accounts, Catalogue catalogue, Wallets wallets, Coupons coupons) {
        this.accounts = accounts;
        this.catalogue = catalogue;
        this.wallets = wallets;
        this.coupons = coupons;
    }

    /** The courses the user has paid for (in orders paid, shipped or done). */
    public synchronized Set<Integer> bought(Accounts.User user) {
        Set<Integer> ids = new TreeSet<>();
        orders.stream().filter(o -> o.userId == user.id && o.status >= PAID && o.status <= DONE)
                .forEach(o -> ids.addAll(o.courseIds));
        return ids;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> orders(Accounts.User user) {
        return orders.stream().filter(o -> o.userId == user.id).sorted((a, b) -> b.id - a.id).toList();
    }

    /** The courses bought by the user this login token belongs to; for tests. */
    public synchronized Set<Integer> boughtCourses(String token) {
        return bought(accounts.userByToken(token));
    }

    /**
     * The state ("unpaid", "paid", "shipped", "done" or "closed") of each order of the user this
     * login token belongs to, newest first; for tests.
     */
    public synchronized List<String> orderStates(String token) {
        return orders(accounts.userByToken(token)).stream().map(o -> STATES[o.status]).toList();
    }

    /** vod/order/create */
    public synchronized Map<String, Object> create(Accounts.User user, List<Integer> courseIds, int shipId,
                                                   int couponId, List<Integer> cartIds, Map<String, Object> shipaddr) {
        if (courseIds.isEmpty()) {
            throw new ApiError("请选择课程");
        }
        if (shipId <= 0) {
            throw new ApiError("请选择收货地址");
        }
        Set<Integer> owned = bought(user);
        Order order = new Order();
        for (int id : courseIds) {
            Catalogue.Course course = catalogue.existing(id);
            if (owned.contains(id)) {
                throw new ApiError("已购买过课程：" + course.title);
            }
            order.amount += course.price;
            order.courseIds.add(id);
        }
        if (couponId > 0) {
            order.amount = Math.max(0, order.amount - coupons.use(user, couponId, order.amount));
        }
        order.id = nextId++;
        order.userId = user.id;
        order.shipId = shipId;
        order.shipaddr = shipaddr;
        order.couponId = couponId;
        order.status = UNPAID;
        order.createTime = Instant.now().getEpochSecond();
        order.seqNo = String.format("JY%d%06d", order.createTime, order.id);
        orders.add(order);
        catalogue.removeFromCart(user, cartIds);

        int balance = wallets.balance(user);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", List.of(order.id));
        m.put("balance", balance);
        m.put("enough", balance >= order.amount ? 1 : 0);
        m.put("order_amount", String.format("%.2f", (double) order.amount));
        m.put("order_seq_no", order.seqNo);
        return m;
    }

    /** vod/order/pay: pays the user's unpaid orders of this sequence number from the wallet. */
    public synchronized void pay(Accounts.User user, String seqNo) {
        List<Order> due = orders.stream()
                .filter(o -> o.userId == user.id && o.seqNo.equals(seqNo) && o.status == UNPAID).toList();
        if (due.isEmpty()) {
            throw new ApiError("订单不存在或已支付");
        }
        wallets.pay(user, due.stream().mapToInt(o -> o.amount).sum());
        for (Order o : due) {
            o.status = PAID;
            o.payTime = Instant.now().getEpochSecond();
            o.courseIds.forEach(catalogue::sold);
        }
    }

    /** The operator ships a paid order: 已发货 (2). */
    public synchronized void ship(String orderNo) {
        move(orderNo, PAID, PAID, SHIPPED);
    }

    /** The operator completes a shipped order: 交易成功 (3), which the user can then review. */
    public synchronized void complete(String orderNo) {
        move(orderNo, SHIPPED, SHIPPED, DONE);
    }

    /** The operator closes a paid or shipped order: 交易关闭 (4); the amount goes back to the wallet. */
    public synchronized void close(String orderNo) {
        Order order = move(orderNo, PAID, SHIPPED, CLOSED);
        wallets.refund(order.userId, order.amount);
    }

    private Order move(String orderNo, int from, int to, int status) {
        Order order = orders.stream().filter(o -> o.seqNo.equals(orderNo)).findFirst()
                .orElseThrow(() -> new ApiError("订单不存在"));
        if (order.status < from || order.status > to) {
            throw new ApiError("订单状态为" + STATES[order.status] + "，不能改为" + STATES[status]);
        }
        order.status = status;
        return order;
    }

    /** vod/shopcards: a page of the user's cart, each entry with its course. */
    public Map<String, Object> cartPage(Accounts.User user, int page) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Catalogue.Entry e : catalogue.cart(user)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("create_time", e.time());
            m.put("id", e.id());
            m.put("lesson", catalogue.lessonView(catalogue.course(e.courseId()), user));
            entries.add(m);
        }
        return Catalogue.page(entries, page);
    }

    void routes(BackendServer server) {
        server.route("GET", "vod/shopcards", true,
                req -> cartPage(req.user(), Catalogue.intParam(req, "page", 1)));
        server.route("POST", "vod/shopcard/delete", true, req -> {
            catalogue.removeFromCart(req.user(), Catalogue.ids(req, "cart_ids[]"));
            return null;
        });
        server.route("POST", "vod/order/create", true, req -> create(req.user(),
                Catalogue.ids(req, "lesson_ids[]"), Catalogue.intParam(req, "ship_id", 0),
                Catalogue.intParam(req, "coupon_id", 0), Catalogue.ids(req, "cart_ids"),
                server.holdings.shipaddr(req.user(), Catalogue.intParam(req, "ship_id", 0))));
        server.route("POST", "vod/order/pay", true, req -> {
            pay(req.user(), req.param("order_seq_no"));
            return null;
        });
    }
}
