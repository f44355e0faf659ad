// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a user holds: shipping addresses (one of them the default), recharge orders for the
 * wallet, the favourites list, the watch history and the courses they bought (from Orders).
 */
public class Holdings {
    static final class Address {
        int id, userId, isMain;
        String name, phone, area, addr;
        long createTime, updateTime;
    }

    /** A watch of one video of a course; watching it again moves it to the top. */
    static final class Watch {
        int id, userId, courseId, videoId;
        long createTime, updateTime;
    }

    /** Recharge amounts: pay money yuan, get money + discount. */
    private static final int[][] RECHARGE_TYPES = {{1, 50, 0}, {2, 100, 10}, {3, 200, 30}};
    /** The watch history sends its times readable (its beans hold them as text). */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());

    private final Catalogue catalogue;
    private final Orders orders;
    private final List<Address> addresses = new ArrayList<>();
    private final List<Watch> watches = new ArrayList<>();
    private int nextId = 1;

    Holdings(BackendServer server, Catalogue catalogue, Orders orders) {
        this.catalogue = catalogue;
        this.orders = orders;
        server.route("GET", "vod/shipaddrs", true, req -> addresses(req.user()));
        server.route("POST", "vod/shipaddr/add", true, req -> {
            saveAddress(req, new Address());
            return null;
        });
        server.route("POST", "vod/shipaddr/edit", true, req -> {
            saveAddress(req, address(req.user(), Catalogue.intParam(req, "id", 0)));
            return null;
        });
        server.route("POST", "vod/shipaddr/delete", true, req -> {
            deleteAddress(req.user(), Catalogue.intParam(req, "id", 0));
            return null;
        });
        server.route("GET", "vod/recharge/types", true, req -> rechargeTypes());
        server.route("POST", "vod/user/recharge", true, this::recharge);
        server.route("GET", "vod/collects", true, req -> collects(req.user(), Catalogue.intParam(req, "page", 1)));
        server.route("GET", "vod/history", true, req -> history(req.user(),
                Catalogue.intParam(req, "page", 1), Catalogue.intParam(req, "page_size", Catalogue.PAGE_SIZE)));
        server.route("POST", "vod/history/save", true, req -> {
            watch(req.user(), Catalogue.intParam(req, "lesson_id", 0), Catalogue.intParam(req, "vod_id", 0));
            return null;
        });
        server.route("POST", "vod/history/delete", true, req -> {
            deleteWatches(req.user(), Catalogue.ids(req, "history_id"));
            return null;
        });
        server.route("GET", "vod/lesson/my", true, req -> myCourses(req.user(),
                Catalogue.intParam(req, "classification_id", 0), Catalogue.intParam(req, "page", 1)));
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---- addresses

    private synchronized List<Map<String, Object>> addresses(Accounts.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId == user.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("user_id", a.userId);
                m.put("name", a.name);
                m.put("phone", a.phone);
                m.put("area", a.area);
                m.put("addr", a.addr);
                m.put("is_main", a.isMain);
                m.put("create_time", a.createTime);
                m.put("update_time", a.updateTime);
                list.add(m);
            }
        }
        return list;
    }

    private synchronized Address address(Accounts.User user, int id) {
        return addresses.stream().filter(a -> a.userId == user.id && a.id == id).findFirst()
                .orElseThrow(() -> new ApiError("地址不存在"));
    }

    /** The user's address of this id as an order records it, or null when the user has none of that id. */
    synchronized Map<String, Object> shipaddr(Accounts.User user, int id) {
        return addresses.stream().filter(a -> a.userId == user.id && a.id == id).findFirst().<Map<String, Object>>map(
                a -> Map.of("id", a.id, "name", a.name, "phone", a.phone, "area", a.area, "addr", a.addr)).orElse(null);
    }

    /** Adds (a new address) or edits; a default address makes the user's others not default. */
    private synchronized void saveAddress(BackendServer.Request req, Address a) {
        for (String name : List.of("name", "phone", "area", "addr")) {
            if (req.param(name).isBlank()) {
                throw new ApiError("请填写完整的收货信息");
            }
        }
        if (a.id == 0) {
            a.id = nextId++;
            a.userId = req.user().id;
            a.createTime = now();
            addresses.add(a);
        }
        a.name = req.param("name");
        a.phone = req.param("phone");
        a.area = req.param("area");
        a.addr = req.param("addr");
        a.isMain = Catalogue.intParam(req, "is_main", 0) == 1 ? 1 : 0;
        a.updateTime = now();
        if (a.isMain == 1) {
            addresses.stream().filter(o -> o.userId == a.userId && o != a).forEach(o -> o.isMain = 0);
        }
    }

    private synchronized void deleteAddress(Accounts.User user, int id) {
        addresses.remove(address(user, id));
    }

    // ---- recharges

    private static List<Map<String, Object>> rechargeTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] t : RECHARGE_TYPES) {
            list.add(Map.of("type", t[0], "money", t[1], "discount", t[2], "coupon", 0, "status", 1));
        }
        return list;
    }

    /**
     * A recharge order for the payment service; the wallet (Wallets) is credited only when that
     * service confirms a payment, which no stand-in does.
     */
    private Object recharge(BackendServer.Request req) {
        int type = Catalogue.intParam(req, "type", 0);
        for (int[] t : RECHARGE_TYPES) {
            if (t[0] == type) {
                return "recharge_order=" + req.user().id + "-" + now() + "&total_amount=" + t[1];
            }
        }
        throw new ApiError("充值金额不存在");
    }

    // ---- favourites, watches and bought courses

    private static Map<String, Object> lessonVo(Catalogue.Course c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("title", c.title);
        m.put("sub_title", c.subTitle);
        m.put("price", c.price);
        m.put("start_time", c.startTime);
        m.put("coupon", c.coupon);
        m.put("gift", c.gift);
        m.put("lecturer", c.lecturer == null ? 0 : c.lecturer.id());
        m.put("lecturer2", c.lecturer2 == null ? 0 : c.lecturer2.id());
        return m;
    }

    private Map<String, Object> collects(Accounts.User user, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalogue.Entry e : catalogue.collects(user)) {
            list.add(Map.of("id", e.id(), "create_time", e.time(), "lesson", lessonVo(catalogue.existing(e.courseId()))));
        }
        return Catalogue.page(list, page);
    }

    private static Catalogue.Video video(Catalogue.Course c, int videoId) {
        return c.videos.stream().filter(v -> v.id() == videoId).findFirst()
                .orElseThrow(() -> new ApiError("视频不存在"));
    }

    private synchronized void watch(Accounts.User user, int courseId, int videoId) {
        video(catalogue.existing(courseId), videoId);
        Watch w = watches.stream().filter(o -> o.userId == user.id && o.courseId == courseId && o.videoId == videoId)
                .findFirst().orElse(null);
        if (w == null) {
            w = new Watch();
            w.userId = user.id;
            w.courseId = courseId;
            w.videoId = videoId;
            w.createTime = now();
            watches.add(w);
        }
        w.id = nextId++;
        w.updateTime = now();
    }

    private synchronized Map<String, Object> history(Accounts.User user, int page, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<>();
        watches.stream().filter(w -> w.userId == user.id).sorted((a, b) -> b.id - a.id).forEach(w -> {
            Catalogue.Video v = video(catalogue.existing(w.courseId), w.videoId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.id);
            m.put("user_id", w.userId);
            m.put("lesson_id", w.courseId);
            m.put("vod_id", w.videoId);
            m.put("progress", "0");
            m.put("create_time", TIME.format(Instant.ofEpochSecond(w.createTime)));
            m.put("update_time", TIME.format(Instant.ofEpochSecond(w.updateTime)));
            m.put("delete_time", "");
            m.put("vod", Map.of("id", v.id(), "name", v.name(), "play_url", v.playUrl(), "preview", ""));
            list.add(m);
        });
        int size = Math.max(pageSize, 1);
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current_page", Math.max(page, 1));
        m.put("data", from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size)));
        m.put("last_page", Math.max(1, (list.size() + size - 1) / size));
        m.put("per_page", size);
        m.put("total", list.size());
        return m;
    }

    private synchronized void deleteWatches(Accounts.User user, List<Integer> ids) {
        watches.removeIf(w -> w.userId == user.id && ids.contains(w.id));
    }

    private synchronized List<Map<String, Object>> myCourses(Accounts.User user, int classif, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : orders.bought(user)) {
            Catalogue.Course c = catalogue.existing(id);
            if (classif != 0 && c.classifId != classif) {
                continue;
            }
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Catalogue.Video v : c.videos) {
                videos.add(Map.of("id", v.id(), "name", v.name(), "play_url", v.playUrl(),
                        "start_time", LocalDate.ofInstant(Instant.ofEpochSecond(c.startTime), ZoneId.systemDefault()).toString()));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.title);
            m.put("vod_count", videos.size());
            m.put("vod_ids", c.videos.stream().map(Catalogue.Video::id).toList());
            m.put("vod_list", videos);
            list.add(m);
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * Catalogue.PAGE_SIZE);
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + Catalogue.PAGE_SIZE));
    }
}
