// Stand-in for the app's backend server, which can't be had here: finding users to add as friends.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMCloud;

import java.util.HashMap;
import java.util.Map;

/**
 * user/search: one user by phone or name, with the IM identifier (uuid) that im/auth gives them and
 * their relation to the searcher (friendType 0 not a friend, 1 a friend, 2 the searcher). The
 * friendship is read from the IM service, where the backend also makes sure the found user's
 * account exists.
 */
final class Contacts {
    private static final Gson GSON = new Gson();

    static void register(BackendServer server) {
        server.route("GET", "user/search", true, req -> {
            Map<String, Object> data = new HashMap<>();
            Accounts.User found = server.accounts.find(req.param("phone"));
            if (found != null) {
                IMCloud.importAccount(found.uuid, found.name, found.avatar);
                JsonObject user = GSON.toJsonTree(found).getAsJsonObject();
                user.addProperty("friendType", found == req.user() ? 2
                        : IMCloud.isFriend(req.user().uuid, found.uuid) ? 1 : 0);
                data.put("user", user);
            } else {
                data.put("user", null);
            }
            return data;
        });
    }
}
