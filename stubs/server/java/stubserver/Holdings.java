// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a user holds: shipping addresses (one of them the default), coupons, the wallet, the
 * favourites list, the watch history and the courses they bought.
 */
public class Holdings {
    static final class Address {
        int id, userId, isMain;
        String name, phone, area, addr;
        long createTime, updateTime;
    }

    /** A coupon: money off an order above limit yuan, usable from start to end (days). */
    static final class Coupon {
        int id, userId, money, limit;
        LocalDate start, end;
        boolean used;
    }

    /** A watch of one video of a course; watching it again moves it to the top. */
    static final class Watch {
        int id, userId, courseId, videoId;
        long createTime, updateTime;
    }

    /** Recharge amounts: pay money yuan, get money + discount. */
    private static final int[][] RECHARGE_TYPES = {{1, 50, 0}, {2, 100, 10}, {3, 200, 30}};

    private final Catalogue catalogue;
    private final List<Address> addresses = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Map<Integer, Integer> wallets = new HashMap<>();
    private final Map<Integer, Set<Integer>> bought = new HashMap<>();
    private final Set<Integer> seeded = new HashSet<>();
    private int nextId = 1;

    Holdings(BackendServer server, Catalogue catalogue) {
        this.catalogue = catalogue;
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
        server.route("GET", "vod/coupons", true, req -> coupons(req.user(), Catalogue.intParam(req, "page", 1)));
        // The app's path ends in a space, which the HTTP client drops.
        server.route("GET", "vod/user/wallet", true, req -> Map.of("balance", balance(req.user().id)));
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

    // ---- coupons

    /** Every user starts with three coupons: one to use, one used, one expired. */
    private void seedCoupons(int userId) {
        if (seeded.add(userId)) {
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            addCoupon(userId, 20, 100, today.minusDays(1), today.plusDays(30), false);
            addCoupon(userId, 10, 50, today.minusDays(10), today.plusDays(30), true);
            addCoupon(userId, 30, 200, today.minusDays(40), today.minusDays(10), false);
        }
    }

    private void addCoupon(int userId, int money, int limit, LocalDate start, LocalDate end, boolean used) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.userId = userId;
        c.money = money;
        c.limit = limit;
        c.start = start;
        c.end = end;
        c.used = used;
        coupons.add(c);
    }

    /** 0 usable, 1 used, 2 expired. */
    private static int state(Coupon c) {
        return c.used ? 1 : c.end.isBefore(LocalDate.now(ZoneId.systemDefault())) ? 2 : 0;
    }

    private synchronized Map<String, Object> coupons(Accounts.User user, int page) {
        seedCoupons(user.id);
        List<Map<String, Object>> list = new ArrayList<>();
        coupons.stream().filter(c -> c.userId == user.id)
                .sorted((a, b) -> state(a) != state(b) ? state(a) - state(b) : a.id - b.id)
                .forEach(c -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.id);
                    m.put("money", c.money);
                    m.put("limit", c.limit);
                    m.put("start_time", c.start.toString());
                    m.put("end_time", c.end.toString());
                    m.put("status", state(c));
                    list.add(m);
                });
        return Catalogue.page(list, page);
    }

    // ---- wallet

    public synchronized int balance(int userId) {
        return wallets.getOrDefault(userId, 0);
    }

    /** Adds money to the user's wallet. Only a test's own call does this: no route credits a wallet. */
    public synchronized void credit(int userId, int money) {
        wallets.merge(userId, money, Integer::sum);
    }

    private static List<Map<String, Object>> rechargeTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] t : RECHARGE_TYPES) {
            list.add(Map.of("type", t[0], "money", t[1], "discount", t[2], "coupon", 0, "status", 1));
        }
        return list;
    }

    /**
     * A recharge order for the payment service; the wallet is credited only when that service
     * confirms a payment, which no stand-in does.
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
            m.put("create_time", String.valueOf(w.createTime));
            m.put("update_time", String.valueOf(w.updateTime));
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

    /** Makes the course the user's: paying an order for it does this, or a test's own call. */
    public synchronized void grant(int userId, int courseId) {
        bought.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(catalogue.existing(courseId).id);
    }

    private synchronized List<Map<String, Object>> myCourses(Accounts.User user, int classif, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : bought.getOrDefault(user.id, Set.of())) {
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
