// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's coupons: every user gets the seed coupons the first time they are asked for. A
 * coupon takes money off an order above its limit (as the coupon screen offers it), once.
 */
public class Coupons {
    static final int UNUSED = 0, USED = 1;

    static final class Coupon {
        int id, money, limit, status;
        transient int userId;
        String start_time = "2026-01-01", end_time = "2027-12-31";
    }

    /** money off, order limit */
    private static final int[][] SEED = {{10, 100}, {50, 500}};

    private final List<Coupon> coupons = new ArrayList<>();
    private int nextId = 1;

    /** The user's coupons, the seed ones given on first use. */
    public synchronized List<Coupon> of(Accounts.User user) {
        if (coupons.stream().noneMatch(c -> c.userId == user.id)) {
            for (int[] seed : SEED) {
                Coupon c = new Coupon();
                c.id = nextId++;
                c.userId = user.id;
                c.money = seed[0];
                c.limit = seed[1];
                c.status = UNUSED;
                coupons.add(c);
            }
        }
        return coupons.stream().filter(c -> c.userId == user.id).toList();
    }

    /** Uses the user's coupon on an order of this amount and returns the money it takes off. */
    public synchronized int use(Accounts.User user, int couponId, int amount) {
        Coupon c = of(user).stream().filter(k -> k.id == couponId).findFirst()
                .orElseThrow(() -> new ApiError("优惠券不存在"));
        if (c.status != UNUSED) {
            throw new ApiError("优惠券已使用");
        }
        if (amount <= c.limit) {
            throw new ApiError("订单金额未达到优惠券的使用条件");
        }
        c.status = USED;
        return c.money;
    }

    void routes(BackendServer server) {
        server.route("GET", "vod/coupons", true, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", of(req.user()));
            return m;
        });
    }
}
