// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users, SMS codes and login tokens, all held in memory. A user is identified by the pair
 * (contry_code, phone). Every public method is synchronized, which is enough for a test server.
 */
public class Accounts {
    /** One registered user; Gson writes it as the "user" object of user/info, minus the password. */
    static final class User {
        int id;
        String uuid, phone, name;
        int sex;
        String content = "", avatar = "";
        long registerTime;
        String birthday = "", address = "", registerTimeStr;
        /** The MD5 hex string the app sends, stored as given. */
        transient String password;
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final SecureRandom random = new SecureRandom();
    private final byte[] sigSecret = new byte[32];
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1;

    public Accounts() {
        random.nextBytes(sigSecret);
    }

    private static String phoneKey(String contryCode, String phone) {
        return contryCode + " " + phone;
    }

    private static String smsKey(String contryCode, String phone, String type) {
        return contryCode + " " + phone + " " + type;
    }

    public synchronized void sendSms(String contryCode, String phone, String type) {
        if (phone.isEmpty()) {
            throw new ApiError("请输入手机号");
        }
        boolean registered = usersByPhone.containsKey(phoneKey(contryCode, phone));
        if (type.equals("register") && registered) {
            throw new ApiError("该手机号已注册");
        } else if (type.equals("retrieve") && !registered) {
            throw new ApiError("该手机号未注册");
        } else if (!type.equals("register") && !type.equals("retrieve")) {
            throw new ApiError("短信类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(smsKey(contryCode, phone, type), code);
        // This line stands in for the SMS gateway delivering the code to the phone.
        System.out.println("[sms] " + contryCode + " " + phone + " " + type + " code " + code);
    }

    /** The code most recently sent for this phone and type, or null if there is none. */
    public synchronized String lastSmsCode(String contryCode, String phone, String type) {
        return smsCodes.get(smsKey(contryCode, phone, type));
    }

    public synchronized void verifySms(String contryCode, String phone, String type, String code) {
        String expected = smsCodes.get(smsKey(contryCode, phone, type));
        if (expected == null || !expected.equals(code)) {
            throw new ApiError("验证码错误");
        }
    }

    public synchronized void register(String contryCode, String phone, String code, String name,
                                      String password) {
        verifySms(contryCode, phone, "register", code);
        String key = phoneKey(contryCode, phone);
        if (usersByPhone.containsKey(key)) {
            throw new ApiError("该手机号已注册");
        }
        if (name.isEmpty()) {
            throw new ApiError("请输入姓名");
        }
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        User user = new User();
        user.id = nextId++;
        user.uuid = "u" + user.id;
        user.phone = phone;
        user.name = name;
        user.password = password;
        user.registerTime = Instant.now().getEpochSecond();
        user.registerTimeStr = DAY.format(Instant.ofEpochSecond(user.registerTime)
                .atZone(ZoneId.systemDefault()));
        usersByPhone.put(key, user);
        smsCodes.remove(smsKey(contryCode, phone, "register"));
    }

    /** Checks the password and returns a new token for the user. */
    public synchronized String login(String contryCode, String phone, String password) {
        User user = usersByPhone.get(phoneKey(contryCode, phone));
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        if (!user.password.equals(password)) {
            throw new ApiError("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    public synchronized void retrieve(String contryCode, String phone, String code, String password) {
        verifySms(contryCode, phone, "retrieve", code);
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        // A retrieve code is only sent to registered phones, so the user exists.
        usersByPhone.get(phoneKey(contryCode, phone)).password = password;
        smsCodes.remove(smsKey(contryCode, phone, "retrieve"));
    }

    /** The user a token belongs to, or null for a missing or unknown token. */
    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /** The first user whose phone or name is key, or null. */
    public synchronized User find(String key) {
        for (User user : usersByPhone.values()) {
            if (user.phone.equals(key) || user.name.equals(key)) {
                return user;
            }
        }
        return null;
    }

    /** An IM signature for the uuid: hex HMAC-SHA256 keyed with this server's random secret. */
    public String userSig(String uuid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sigSecret, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(uuid.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
