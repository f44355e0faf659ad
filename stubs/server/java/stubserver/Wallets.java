// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's own wallets, in whole yuan: every user starts at 0, payments take from them, and
 * only a test's own call ({@link #credit}) and the refund of a closed order put money in; there is
 * no outside billing.
 */
public class Wallets {
    private final Accounts accounts;
    private final Map<Integer, Integer> balances = new HashMap<>();

    public Wallets(Accounts accounts) {
        this.accounts = accounts;
    }

    public synchronized int balance(Accounts.User user) {
        return balances.getOrDefault(user.id, 0);
    }

    /** Credits the wallet of the user this login token belongs to; for tests, no HTTP route. */
    public synchronized void credit(String token, int yuan) {
        Accounts.User user = accounts.userByToken(token);
        balances.put(user.id, balance(user) + yuan);
    }

    /** Pays an amount back to the wallet of the user of this id, as closing a paid order does. */
    synchronized void refund(int userId, int yuan) {
        balances.merge(userId, yuan, Integer::sum);
    }

    /** The balance of the user this login token belongs to. */
    public synchronized int balance(String token) {
        return balance(accounts.userByToken(token));
    }

    /** Takes the amount from the wallet, or refuses when the balance is short. */
    public synchronized void pay(Accounts.User user, int yuan) {
        if (balance(user) < yuan) {
            throw new ApiError("余额不足");
        }
        balances.put(user.id, balance(user) - yuan);
    }

    void routes(BackendServer server) {
        // The app's API declares this path with a trailing space, which the HTTP client trims.
        server.route("GET", "vod/user/wallet", true, req -> Map.of("balance", balance(req.user())));
    }
}
