// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The order screens' routes on {@link Orders}' orders: the list by state and search text, one
 * order's details (with the address recorded at creation or at a move), deleting one, moving an
 * unpaid one to another address; image uploads, and the reviews of bought courses. An order's
 * number (order_no) and pay number (order_pay_id) are its sequence number.
 */
public class OrderPages {
    private final BackendServer server;
    /** "userId:courseId" of the courses each user has reviewed. */
    private final Set<String> reviewed = new HashSet<>();

    OrderPages(BackendServer server) {
        this.server = server;
        server.route("GET", "vod/orders", true, req -> list(req.user(), Catalogue.intParam(req, "type", 0),
                req.param("search").trim(), Catalogue.intParam(req, "page", 1)));
        server.route("GET", "vod/order/info", true,
                req -> detail(req.user(), find(req.user(), Catalogue.intParam(req, "id", 0))));
        server.route("POST", "vod/order/delete", true, req -> {
            Orders.Order order = find(req.user(), Catalogue.intParam(req, "id", 0));
            synchronized (server.orders) {
                server.orders.orders.remove(order);
            }
            return null;
        });
        server.route("POST", "vod/order/updateaddr", true, req -> {
            updateAddress(req.user(), req.param("order_id"), Catalogue.intParam(req, "addr_id", 0));
            return null;
        });
        server.route("POST", "up/image", true, req -> upload(req.files().get("file")));
        server.route("POST", "vod/comment/send", true, req -> {
            review(req.user(), Catalogue.intParam(req, "lesson_id", 0), Catalogue.intParam(req, "score", 0),
                    req.param("content"), req.param("images[]"));
            return null;
        });
    }

    /** Tab types: 0 all, then 1 unpaid, 2 paid (to ship), 3 shipped, 4 done: status type - 1. */
    private Map<String, Object> list(Accounts.User user, int type, String search, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Orders.Order o : server.orders.orders(user)) {
            boolean named = o.courseIds.stream().anyMatch(id -> server.catalogue.course(id).title.contains(search));
            if ((type == 0 || o.status == type - 1) && named) {
                rows.add(row(user, o));
            }
        }
        return Catalogue.page(rows, page);
    }

    private Map<String, Object> row(Accounts.User user, Orders.Order o) {
        Catalogue.Course first = server.catalogue.course(o.courseIds.get(0));
        int total = o.courseIds.stream().mapToInt(id -> server.catalogue.course(id).price).sum();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("amount", o.amount);
        m.put("order_no", o.seqNo);
        m.put("order_pay_id", o.seqNo);
        m.put("status", o.status);
        m.put("cate_name", server.catalogue.lessonView(first, user).get("category_name"));
        m.put("comment_status", o.courseIds.stream().allMatch(id -> reviewed(user, id)) ? 1 : 0);
        m.put("lessons", server.catalogue.lessonView(first, user));
        m.put("amount_info", Map.of("total", "￥" + total, "coupon", "￥" + (total - o.amount), "real", "￥" + o.amount));
        return m;
    }

    /** vod/order/info: the order with each of its courses; the coupon's discount shows on the first. */
    private Map<String, Object> detail(Accounts.User user, Orders.Order o) {
        Map<String, Object> m = row(user, o);
        int discount = o.courseIds.stream().mapToInt(id -> server.catalogue.course(id).price).sum() - o.amount;
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (int id : o.courseIds) {
            Map<String, Object> lesson = new LinkedHashMap<>(server.catalogue.lessonView(server.catalogue.course(id), user));
            lesson.put("coupon", lessons.isEmpty() ? discount : 0);
            lesson.put("is_deleted", server.catalogue.course(id).deleted ? 1 : 0);
            lessons.add(lesson);
        }
        m.put("lesson_id", o.courseIds.get(0));
        m.put("lessons", lessons);
        m.put("is_deleted", 0);
        m.put("create_time", Classes.time(o.createTime));
        m.put("pay_time", o.payTime == 0 ? "" : Classes.time(o.payTime));
        m.put("recommend", server.catalogue.recommended(user));
        m.put("shipaddr", o.shipaddr);
        return m;
    }

    private Orders.Order find(Accounts.User user, int id) {
        return server.orders.orders(user).stream().filter(o -> o.id == id).findFirst()
                .orElseThrow(() -> new ApiError("订单不存在"));
    }

    private void updateAddress(Accounts.User user, String orderNo, int addrId) {
        Orders.Order order = server.orders.orders(user).stream().filter(o -> o.seqNo.equals(orderNo)).findFirst()
                .orElseThrow(() -> new ApiError("订单不存在"));
        if (addrId <= 0) {
            throw new ApiError("请选择收货地址");
        }
        Map<String, Object> shipaddr = server.holdings.shipaddr(user, addrId);
        synchronized (server.orders) {
            if (order.status != Orders.UNPAID) {
                throw new ApiError("订单已支付，不能修改地址");
            }
            order.shipId = addrId;
            order.shipaddr = shipaddr;
        }
    }

    /** The address an order of the user this login token belongs to ships to; for tests. */
    public int shipId(String token, int orderId) {
        return find(server.accounts.userByToken(token), orderId).shipId;
    }

    private Map<String, Object> upload(Files.Upload upload) {
        if (upload == null) {
            throw new ApiError("请选择图片");
        }
        String url = server.files.store(upload);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("md5", md5(upload.data()));
        m.put("name", upload.filename());
        m.put("original", url);
        m.put("size", upload.data().length);
        m.put("thumbnail", url);
        return m;
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized boolean reviewed(Accounts.User user, int courseId) {
        return reviewed.contains(user.id + ":" + courseId);
    }

    /** vod/comment/send: a review of a course the user has bought; its images are URLs of up/image. */
    private void review(Accounts.User user, int courseId, int score, String content, String images) {
        if (!server.orders.bought(user).contains(courseId)) {
            throw new ApiError("购买课程后才能评价");
        }
        if (score < 1 || score > 5) {
            throw new ApiError("请评分");
        }
        if (content.isBlank()) {
            throw new ApiError("请输入评价");
        }
        List<String> urls = images.isEmpty() ? List.of() : List.of(images.split(","));
        server.catalogue.addReview(courseId, user, score, content, urls);
        synchronized (this) {
            reviewed.add(user.id + ":" + courseId);
        }
    }
}
