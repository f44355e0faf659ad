// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mine tab's account side: profile edits and avatar, password change, the app's latest
 * version and its download, and institutions' onboarding applications.
 */
public class Profiles {
    /** The newest app version this server offers; the app's own is 1. */
    static final int LATEST_VERSION = 2;
    /** The update package served at download/app.apk. */
    static final byte[] UPDATE_PACKAGE = "stand-in update package 1.1".getBytes(StandardCharsets.UTF_8);
    static final List<String> BUSINESS_TYPES = List.of("中小学教育", "语言培训", "职业技能", "艺术培训");

    private final BackendServer server;
    private final Files files;
    /** Each user's institution application, as org/getInfo answers it. */
    private final Map<Integer, Map<String, Object>> applications = new HashMap<>();

    Profiles(BackendServer server, Files files) {
        this.server = server;
        this.files = files;
        server.route("POST", "user/edit", true, req -> {
            synchronized (server.accounts) {
                Accounts.User user = req.user();
                if (req.params().containsKey("name")) {
                    if (req.param("name").isBlank()) {
                        throw new ApiError("请输入昵称");
                    }
                    user.name = req.param("name");
                }
                if (req.params().containsKey("sex")) {
                    user.sex = Integer.parseInt(req.param("sex"));
                }
                if (req.params().containsKey("content")) {
                    user.content = req.param("content");
                }
                if (req.params().containsKey("birthday")) {
                    user.birthday = req.param("birthday");
                }
                if (req.params().containsKey("address")) {
                    user.address = req.param("address");
                }
            }
            return null;
        });
        server.route("POST", "user/avatar", true, req -> {
            Files.Upload upload = req.files().get("file");
            if (upload == null) {
                throw new ApiError("请选择头像");
            }
            String url = files.store(upload);
            synchronized (server.accounts) {
                req.user().avatar = url;
            }
            return Map.of("avatar", url);
        });
        server.route("POST", "user/editpwd", true, req -> {
            synchronized (server.accounts) {
                if (!req.user().password.equals(req.param("old"))) {
                    throw new ApiError("原密码错误");
                }
                if (req.param("new").isEmpty()) {
                    throw new ApiError("请输入新密码");
                }
                req.user().password = req.param("new");
            }
            return null;
        });
        server.route("GET", "checkVersion", false, req -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("versionName", "1.1");
            version.put("versionNum", LATEST_VERSION);
            version.put("isForceUp", false);
            version.put("appUrl", server.baseUrl() + "download/app.apk");
            return version;
        });
        server.route("GET", "download/app.apk", false,
                req -> new BackendServer.Bytes("application/vnd.android.package-archive", UPDATE_PACKAGE));
        server.route("GET", "org/getInfo", true, req -> application(req.user().id));
        server.route("GET", "org/businessList", true, req -> BUSINESS_TYPES);
        server.route("POST", "org/submitInfo", true, this::submit);
    }

    synchronized Map<String, Object> application(int userId) {
        return applications.get(userId);
    }

    private synchronized Object submit(BackendServer.Request req) {
        for (String name : List.of("orgName", "businessType", "address", "principal", "phone", "mail", "cardType", "cardValue")) {
            if (req.param(name).isEmpty()) {
                throw new ApiError("请填写完整的机构信息");
            }
        }
        Map<String, Object> old = applications.getOrDefault(req.user().id, Map.of());
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("status", "1");
        for (String name : List.of("orgName", "businessType", "address", "orgSite", "principal", "phone", "mail", "comName", "cardValue")) {
            application.put(name, req.param(name));
        }
        application.put("cardType", Integer.parseInt(req.param("cardType")));
        for (String image : List.of("logoImg", "cardImg")) {
            Files.Upload upload = req.files().get(image);
            Object url = upload != null ? files.store(upload) : old.get(image);
            if (url == null) {
                throw new ApiError("请上传图片");
            }
            application.put(image, url);
        }
        applications.put(req.user().id, application);
        return null;
    }
}
