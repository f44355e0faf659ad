// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import com.tencent.imsdk.IMCloud;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Classes, their members and lessons, with the seed users that teach and attend them (README
 * lists their phones and passwords). Other domains read classes, members and roles through the
 * lookups byId, member, members and classesOf. Members are put into the class's IM group (the
 * in-process IM cloud). Every public method is synchronized.
 */
public class Classes {
    /** Member roles as the app reads them: 0 teacher, 1 assistant, 2 student. */
    public static final int TEACHER = 0, ASSISTANT = 1, STUDENT = 2;

    /** A class; type 1 is a public course, found and joined by its code. */
    public static final class ClassRoom {
        public final int id;
        public final int type;
        public String name, desc, avatar = "";
        /** The class code (public courses); also the IM group id is "class" + id. */
        public final String code;
        public int allBanned;
        public final List<Member> members = new ArrayList<>();
        public final List<Lesson> lessons = new ArrayList<>();
        final List<String> reports = new ArrayList<>();

        ClassRoom(int id, int type, String name, String desc, String code) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.code = code;
        }

        /** The IM group of the class: its members are the class's members. */
        public String groupId() {
            return "class" + id;
        }
    }

    /** A user's place in a class. */
    public static final class Member {
        public final Accounts.User user;
        public final int role;
        public final boolean mainTeacher;
        /** The user's nickname in this class. */
        public String nickName;
        public int noDisturb;

        Member(Accounts.User user, int role, boolean mainTeacher) {
            this.user = user;
            this.role = role;
            this.mainTeacher = mainTeacher;
            this.nickName = user.name;
        }
    }

    /** A live lesson of a class; times in epoch seconds. */
    public static final class Lesson {
        public final int id;
        public final ClassRoom classRoom;
        public final String name;
        public final long starttime, duration;
        public final int camera;
        public final Accounts.User teacher;
        /** The classroom's room number, and the password that makes a teacher its chairman. */
        final long serial;
        final String teacherPassword;

        Lesson(int id, ClassRoom classRoom, String name, long starttime, long duration, int camera,
               Accounts.User teacher) {
            this.id = id;
            this.classRoom = classRoom;
            this.name = name;
            this.starttime = starttime;
            this.duration = duration;
            this.camera = camera;
            this.teacher = teacher;
            this.serial = 880000000L + id;
            this.teacherPassword = String.format("%06d", (id * 7919L) % 1_000_000);
        }

        /** 0 not started, 1 in progress, 2 ended. */
        public int status(long now) {
            return now < starttime ? 0 : now < starttime + duration ? 1 : 2;
        }

        /** Entering opens 15 minutes before the start. */
        long allowJoin() {
            return starttime - 15 * 60;
        }
    }

    /** The classroom's size choices (on-stage head count). */
    private static final String[] CAMERAS = {"1v1", "1v6", "1v12"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<Integer, ClassRoom> classes = new LinkedHashMap<>();
    private final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
    private int nextClassId = 1, nextLessonId = 1;

    public Classes(Accounts accounts) {
        Accounts.User wang = seedUser(accounts, "13700000001", "王老师", "123456");
        Accounts.User li = seedUser(accounts, "13700000002", "李老师", "123456");
        Accounts.User zhang = seedUser(accounts, "13700000011", "张小明", "123456");
        Accounts.User liu = seedUser(accounts, "13700000012", "刘小红", "123456");
        seedUser(accounts, "13700000013", "赵小刚", "123456");

        long now = Instant.now().getEpochSecond();
        ClassRoom grade = addClass(0, "三年级二班", "三年级二班的班级群", "");
        join(grade, wang, TEACHER, true);
        join(grade, li, ASSISTANT, false);
        join(grade, zhang, STUDENT, false);
        join(grade, liu, STUDENT, false);
        addLesson(grade, "第1课节 分数的认识", now - 2 * 86400, 2700, 2, wang);
        addLesson(grade, "第2课节 分数的大小", now + 300, 2700, 2, wang);
        addLesson(grade, "第3课节 分数的加减", now + 7 * 86400, 2700, 2, wang);

        ClassRoom open = addClass(1, "数学思维公开课", "每周一次的数学思维训练，欢迎旁听", "888888");
        join(open, wang, TEACHER, true);
        join(open, liu, STUDENT, false);
        addLesson(open, "第1讲 找规律", now - 86400, 3600, 3, wang);
        addLesson(open, "第2讲 数图形", now + 3 * 86400, 3600, 3, wang);
    }

    /** Registers a seed user through the ordinary SMS path; password is the plain text. */
    private static Accounts.User seedUser(Accounts accounts, String phone, String name, String password) {
        accounts.sendSms("+86", phone, "register");
        accounts.register("+86", phone, accounts.lastSmsCode("+86", phone, "register"), name, md5(password));
        return accounts.userByToken(accounts.login("+86", phone, md5(password)));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private ClassRoom addClass(int type, String name, String desc, String code) {
        ClassRoom c = new ClassRoom(nextClassId++, type, name, desc, code);
        classes.put(c.id, c);
        return c;
    }

    /** Makes the user a member, and a member of the class's IM group, as the backend does. */
    private static void join(ClassRoom c, Accounts.User user, int role, boolean main) {
        c.members.add(new Member(user, role, main));
        IMCloud.importAccount(user.uuid, user.name, user.avatar);
        IMCloud.joinGroup(c.groupId(), c.name, user.uuid);
    }

    private Lesson addLesson(ClassRoom c, String name, long start, long duration, int camera, Accounts.User teacher) {
        Lesson lesson = new Lesson(nextLessonId++, c, name, start, duration, camera, teacher);
        c.lessons.add(lesson);
        lessons.put(lesson.id, lesson);
        return lesson;
    }

    /** Registers the class/... endpoints, all for logged-in users. */
    void routes(BackendServer server) {
        server.route("GET", "class/searchPublicCourse", true, this::searchPublicCourse);
        server.route("POST", "class/joinPublicCourse", true, this::joinPublicCourse);
        server.route("GET", "class/list", true, this::list);
        server.route("GET", "class/info", true, this::info);
        server.route("GET", "class/userList", true, this::userList);
        server.route("POST", "class/update", true, this::update);
        server.route("POST", "class/updateUser", true, this::updateUser);
        server.route("POST", "class/report", true, this::report);
        server.route("POST", "class/updateAvatar", true, req -> updateAvatar(req, server.files));
        server.route("GET", "class/course/list", true, this::courseList);
        server.route("GET", "class/course/studentlist", true, this::courseStudentList);
        server.route("GET", "class/course/info", true, this::courseInfo);
        server.route("POST", "class/course/join", true, this::courseJoin);
        server.route("GET", "class/course/cameraList", true, this::cameraList);
        server.route("GET", "class/course/createPreview", true, this::createPreview);
        server.route("POST", "class/course/create", true, this::create);
    }

    // ---- lookups for other domains ----

    /** The class with this id, or null. */
    public synchronized ClassRoom byId(int cid) {
        return classes.get(cid);
    }

    /** The user's membership of the class, or null. */
    public synchronized Member member(int cid, Accounts.User user) {
        ClassRoom c = classes.get(cid);
        if (c != null) {
            for (Member m : c.members) {
                if (m.user == user) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The membership of the user with this phone (+86), or null. */
    public synchronized Member member(int cid, String phone) {
        for (Member m : members(cid)) {
            if (m.user.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** The class's members, teachers first as they were added. */
    public synchronized List<Member> members(int cid) {
        ClassRoom c = classes.get(cid);
        return c == null ? List.of() : List.copyOf(c.members);
    }

    /** The classes the user belongs to. */
    public synchronized List<ClassRoom> classesOf(Accounts.User user) {
        List<ClassRoom> mine = new ArrayList<>();
        for (ClassRoom c : classes.values()) {
            if (member(c.id, user) != null) {
                mine.add(c);
            }
        }
        return mine;
    }

    // ---- the class/... endpoints ----

    private static int intParam(BackendServer.Request req, String name) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误");
        }
    }

    private static int intParam(BackendServer.Request req, String name, int fallback) {
        return req.param(name).isEmpty() ? fallback : intParam(req, name);
    }

    private static <T> List<T> page(List<T> all, BackendServer.Request req) {
        int page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, "size", 20));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The class of the cid parameter, which the user must belong to. */
    private Member requireMember(BackendServer.Request req) {
        int cid = intParam(req, "cid");
        if (classes.get(cid) == null) {
            throw new ApiError("班级不存在");
        }
        Member m = member(cid, req.user());
        if (m == null) {
            throw new ApiError("你不是该班级的成员");
        }
        return m;
    }

    /** The lesson of the cid parameter, whose class the user must belong to. */
    private Lesson requireLesson(BackendServer.Request req) {
        Lesson lesson = lessons.get(intParam(req, "cid"));
        if (lesson == null) {
            throw new ApiError("课节不存在");
        }
        if (member(lesson.classRoom.id, req.user()) == null) {
            throw new ApiError("你不是该班级的成员");
        }
        return lesson;
    }

    private ClassRoom publicCourse(String code) {
        if (code.trim().isEmpty()) {
            throw new ApiError("请输入班级码");
        }
        for (ClassRoom c : classes.values()) {
            if (c.type == 1 && c.code.equals(code.trim())) {
                return c;
            }
        }
        throw new ApiError("没有找到该班级码的公开课");
    }

    /** class/searchPublicCourse: the public course with this code, with its lessons' span. */
    public synchronized Object searchPublicCourse(BackendServer.Request req) {
        ClassRoom c = publicCourse(req.param("key"));
        Map<String, Object> found = new LinkedHashMap<>();
        found.put("id", c.id);
        found.put("name", c.name);
        found.put("desc", c.desc);
        found.put("password", c.code);
        found.put("isJoin", member(c.id, req.user()) != null);
        Map<String, Object> course = new LinkedHashMap<>();
        course.put("starttime", c.lessons.stream().mapToLong(l -> l.starttime).min().orElse(0));
        course.put("endtime", c.lessons.stream().mapToLong(l -> l.starttime + l.duration).max().orElse(0));
        return Map.of("class", found, "course", course);
    }

    /** class/joinPublicCourse: the user joins the public course with this code as a student. */
    public synchronized Object joinPublicCourse(BackendServer.Request req) {
        ClassRoom c = publicCourse(req.param("key"));
        if (member(c.id, req.user()) != null) {
            throw new ApiError("你已加入该班级");
        }
        join(c, req.user(), STUDENT, false);
        return null;
    }

    private Map<String, Object> classItem(ClassRoom c, Member m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", c.id);
        item.put("name", c.name);
        item.put("avatar", c.avatar);
        item.put("uuid", c.groupId());
        item.put("role", m.role);
        item.put("isMainTeacher", m.mainTeacher);
        item.put("type", c.type);
        return item;
    }

    /** class/list: the user's classes, a page of them. */
    public synchronized Object list(BackendServer.Request req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (ClassRoom c : classesOf(req.user())) {
            all.add(classItem(c, member(c.id, req.user())));
        }
        return Map.of("list", page(all, req), "nav", Map.of("count", all.size()));
    }

    /** class/info: the class as the user sees it (their role, nickname and do-not-disturb). */
    public synchronized Object info(BackendServer.Request req) {
        Member m = requireMember(req);
        ClassRoom c = classes.get(intParam(req, "cid"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", c.id);
        info.put("name", c.name);
        info.put("nickName", m.nickName);
        info.put("role", m.role);
        info.put("isMainTeacher", m.mainTeacher);
        info.put("avatar", c.avatar);
        info.put("allBanned", c.allBanned);
        info.put("noDisturb", m.noDisturb);
        info.put("desc", c.desc);
        info.put("type", c.type);
        return Map.of("class", info);
    }

    private static Map<String, Object> memberItem(Member m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", m.user.id);
        item.put("uid", m.user.id);
        item.put("nickName", m.nickName);
        item.put("avatar", m.user.avatar);
        item.put("role", m.role);
        item.put("isMainTeacher", m.mainTeacher ? 1 : 0);
        item.put("uuid", m.user.uuid);
        return item;
    }

    /** class/userList: members with the role (-1 any), whose nickname contains key, a page. */
    public synchronized Object userList(BackendServer.Request req) {
        requireMember(req);
        int role = intParam(req, "role", -1);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Member m : classes.get(intParam(req, "cid")).members) {
            if ((role == -1 || m.role == role) && m.nickName.contains(req.param("key"))) {
                all.add(memberItem(m));
            }
        }
        return Map.of("list", page(all, req));
    }

    /** class/update: a teacher changes the name, description or all-muted flag of the class. */
    public synchronized Object update(BackendServer.Request req) {
        Member m = requireMember(req);
        ClassRoom c = classes.get(intParam(req, "cid"));
        String value = req.param("value").trim();
        if (m.role != TEACHER) {
            throw new ApiError("只有老师可以修改班级");
        }
        switch (req.param("type")) {
            case "name", "banned" -> {
                if (!m.mainTeacher) {
                    throw new ApiError("只有班主任可以修改");
                }
                if (req.param("type").equals("banned")) {
                    c.allBanned = value.equals("1") ? 1 : 0;
                } else if (value.isEmpty()) {
                    throw new ApiError("请输入班级名称");
                } else {
                    c.name = value;
                    IMCloud.joinGroup(c.groupId(), value, m.user.uuid);
                }
            }
            case "desc" -> {
                if (value.isEmpty()) {
                    throw new ApiError("请填写班级描述");
                }
                c.desc = value;
            }
            default -> throw new ApiError("参数错误");
        }
        return null;
    }

    /** class/updateAvatar: a teacher uploads the class's picture (multipart: cid and file). */
    public synchronized Object updateAvatar(BackendServer.Request req, Files files) {
        Member m = requireMember(req);
        if (m.role != TEACHER) {
            throw new ApiError("只有老师可以修改班级");
        }
        Files.Upload picture = req.files().get("file");
        if (picture == null) {
            throw new ApiError("请选择图片");
        }
        classes.get(intParam(req, "cid")).avatar = files.store(picture);
        return null;
    }

    /** class/updateUser: the user's own class nickname or do-not-disturb. */
    public synchronized Object updateUser(BackendServer.Request req) {
        Member m = requireMember(req);
        String value = req.param("value").trim();
        switch (req.param("type")) {
            case "name" -> {
                if (value.isEmpty()) {
                    throw new ApiError("请输入昵称");
                }
                m.nickName = value;
            }
            case "nodisturb" -> m.noDisturb = value.equals("1") ? 1 : 0;
            default -> throw new ApiError("参数错误");
        }
        return null;
    }

    /** class/report: a member reports the class. */
    public synchronized Object report(BackendServer.Request req) {
        requireMember(req);
        if (req.param("content").trim().isEmpty()) {
            throw new ApiError("请填写举报内容");
        }
        classes.get(intParam(req, "cid")).reports.add(req.param("content"));
        return null;
    }

    /** The reports made about a class, oldest first. */
    public synchronized List<String> reports(int cid) {
        return List.copyOf(classes.get(cid).reports);
    }

    static String time(long epochSecond) {
        return TIME.format(Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()));
    }

    private static Map<String, Object> lessonItem(Lesson l, long now) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", l.id);
        item.put("roomname", l.name);
        item.put("teacherName", l.teacher.name);
        item.put("assistantName", "");
        item.put("starttime", l.starttime);
        item.put("starttime_str", time(l.starttime));
        item.put("duration", l.duration);
        item.put("duration_str", l.duration / 60 + "分钟");
        item.put("status", l.status(now));
        item.put("isAllowJoin", l.allowJoin());
        item.put("camera", l.camera);
        return item;
    }

    /** class/course/list: a page of the class's lessons by start, split into not ended and ended. */
    public synchronized Object courseList(BackendServer.Request req) {
        requireMember(req);
        long now = Instant.now().getEpochSecond();
        List<Lesson> sorted = new ArrayList<>(classes.get(intParam(req, "cid")).lessons);
        sorted.sort(Comparator.comparingLong(l -> l.starttime));
        List<Map<String, Object>> all = new ArrayList<>(), noEnd = new ArrayList<>(), end = new ArrayList<>();
        for (Lesson l : page(sorted, req)) {
            all.add(lessonItem(l, now));
            (l.status(now) == 2 ? end : noEnd).add(lessonItem(l, now));
        }
        long ended = sorted.stream().filter(l -> l.status(now) == 2).count();
        return Map.of("list", all, "noEndList", noEnd, "endList", end,
                "progress", Map.of("end", ended, "count", sorted.size()));
    }

    /** class/course/studentlist: the members of the lesson's class. */
    public synchronized Object courseStudentList(BackendServer.Request req) {
        Lesson lesson = requireLesson(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : lesson.classRoom.members) {
            list.add(memberItem(m));
        }
        return Map.of("list", list);
    }

    private static List<Map<String, Object>> cameras() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < CAMERAS.length; i++) {
            list.add(Map.of("id", i + 1, "name", CAMERAS[i]));
        }
        return list;
    }

    /** class/course/cameraList: the classroom sizes a lesson can have. */
    public Object cameraList(BackendServer.Request req) {
        return cameras();
    }

    /** class/course/info: the lesson, with the classroom sizes to name its own. */
    public synchronized Object courseInfo(BackendServer.Request req) {
        Lesson lesson = requireLesson(req);
        return Map.of("course", lessonItem(lesson, Instant.now().getEpochSecond()), "cameraList", cameras());
    }

    /** class/course/join: where and as whom the user enters the lesson's classroom. */
    public synchronized Object courseJoin(BackendServer.Request req) {
        Lesson lesson = requireLesson(req);
        long now = Instant.now().getEpochSecond();
        if (lesson.status(now) == 2) {
            throw new ApiError("课程已结束");
        }
        if (now <= lesson.allowJoin()) {
            throw new ApiError("课程未开始");
        }
        Member m = member(lesson.classRoom.id, req.user());
        Map<String, Object> join = new LinkedHashMap<>();
        join.put("host", System.getProperty("stub.room.host", "127.0.0.1"));
        join.put("port", Integer.getInteger("stub.room.port", 8443));
        join.put("serial", lesson.serial);
        join.put("nickName", m.nickName);
        join.put("role", m.role);
        join.put("password", m.role == STUDENT ? "" : lesson.teacherPassword);
        join.put("uuid", m.user.uuid);
        return join;
    }

    /** class/course/createPreview: the name proposed for the class's next lesson. */
    public synchronized Object createPreview(BackendServer.Request req) {
        requireMember(req);
        return Map.of("name", "第" + (classes.get(intParam(req, "cid")).lessons.size() + 1) + "课节");
    }

    /** class/course/create: a teacher schedules a lesson. */
    public synchronized Object create(BackendServer.Request req) {
        Member m = requireMember(req);
        if (m.role == STUDENT) {
            throw new ApiError("只有老师可以排课");
        }
        String name = req.param("name").trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入课节名称");
        }
        long start;
        try {
            start = Long.parseLong(req.param("starttime"));
        } catch (NumberFormatException e) {
            throw new ApiError("请选择开课时间");
        }
        int duration = intParam(req, "time"), camera = intParam(req, "camera");
        if (duration <= 0) {
            throw new ApiError("请选择开课时长");
        }
        if (camera < 1 || camera > CAMERAS.length) {
            throw new ApiError("请选择台上人数");
        }
        addLesson(classes.get(intParam(req, "cid")), name, start, duration, camera, m.user);
        return null;
    }
}
