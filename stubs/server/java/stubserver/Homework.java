// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Homework (work/*): a class teacher publishes homework to chosen students of the class, keeps a
 * library of homework, and marks each student's submission. Attachments ("media") are the JSON
 * objects the app builds, {"image":[…],"audio":[…],"video":[…],"url":[{"title","url"}]},
 * stored as sent. Every public method is synchronized.
 */
public class Homework {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String NO_MEDIA = "{\"image\":[],\"audio\":[],\"video\":[],\"url\":[]}";

    /** A published homework. */
    private static final class Work {
        int id, cid, scoringType, isPublic;
        Accounts.User teacher;
        String title, content, media, endTime;
        LocalDateTime created = LocalDateTime.now();
        boolean ended;
        final List<UserWork> students = new ArrayList<>();

        boolean isEnded() {
            try {
                return ended || LocalDateTime.parse(endTime, TIME).isBefore(LocalDateTime.now());
            } catch (DateTimeParseException e) {
                return ended;
            }
        }
    }

    /** One student's copy of a homework: 0 not submitted, 1 submitted, 2 to do again, 3 marked. */
    private static final class UserWork {
        int id, status;
        Work work;
        Accounts.User student;
        String content = "", media = NO_MEDIA, submitTime = "";
        String comment = "", audio = "[]", score = "";
        boolean perfect;
        final List<String> workLog = new ArrayList<>();

        boolean submitted() {
            return status == 1 || status == 3;
        }
    }

    /** A homework saved in a teacher's library. */
    private static final class LibraryItem {
        int id;
        Accounts.User teacher;
        String title, media, content, updateTime;
    }

    private final Classes classes;
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final Map<Integer, UserWork> userWorks = new LinkedHashMap<>();
    private final Map<Integer, LibraryItem> library = new LinkedHashMap<>();
    private int nextId = 1;

    Homework(BackendServer server) {
        classes = server.classes;
        server.route("GET", "work/workList", true, this::workList);
        server.route("GET", "work/workInfo", true, this::workInfo);
        server.route("POST", "work/pushWork", true, this::pushWork);
        server.route("POST", "work/editWork", true, this::editWork);
        server.route("POST", "work/endWork", true, this::endWork);
        server.route("POST", "work/removeWork", true, this::removeWork);
        server.route("GET", "work/viewWork", true, this::viewWork);
        server.route("POST", "work/checkWork", true, this::checkWork);
        server.route("POST", "work/submitWork", true, this::submitWork);
        server.route("POST", "work/addWorkLibrary", true, this::addWorkLibrary);
        server.route("POST", "work/upWorkLibrary", true, this::upWorkLibrary);
        server.route("GET", "work/getLibraryList", true, this::getLibraryList);
        server.route("GET", "work/getLibraryInfo", true, this::getLibraryInfo);
    }

    private static String now() {
        return TIME.format(LocalDateTime.now());
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonElement json(String text, String empty) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonNull() ? JsonParser.parseString(empty) : element;
        } catch (RuntimeException e) {
            throw new ApiError("附件格式错误");
        }
    }

    /** The class's teachers and assistants manage its homework. */
    private boolean isTeacher(int cid, Accounts.User user) {
        Classes.Member m = classes.member(cid, user);
        return m != null && m.role != Classes.STUDENT;
    }

    private Work work(String workId) {
        Work work = works.get(id(workId));
        if (work == null) {
            throw new ApiError("作业不存在");
        }
        return work;
    }

    private Work ownWork(String workId, Accounts.User user) {
        Work work = work(workId);
        if (!isTeacher(work.cid, user)) {
            throw new ApiError("只有班级老师可以操作该作业");
        }
        return work;
    }

    private UserWork mine(Work work, Accounts.User user) {
        return work.students.stream().filter(w -> w.student == user).findFirst().orElse(null);
    }

    private static String statusName(UserWork w) {
        return w == null ? "" : new String[] {"未提交", "已提交", "需重做", "已批改"}[w.status];
    }

    private static String scoringName(UserWork w) {
        if (w.status != 3 || w.score.isEmpty()) {
            return "";
        }
        return switch (w.work.scoringType) {
            case 1, 2 -> w.score + "分";
            default -> w.score;
        };
    }

    public synchronized Object pushWork(BackendServer.Request req) {
        int cid = id(req.param("cid"));
        if (!isTeacher(cid, req.user())) {
            throw new ApiError("只有班级老师可以布置作业");
        }
        if (req.param("title").isBlank()) {
            throw new ApiError("请输入作业标题");
        }
        if (req.param("endTime").isBlank()) {
            throw new ApiError("请选择截止时间");
        }
        if (req.param("ids").isBlank()) {
            throw new ApiError("请选择学生");
        }
        Work work = new Work();
        work.cid = cid;
        work.teacher = req.user();
        work.title = req.param("title");
        work.content = req.param("content");
        work.media = json(req.param("media"), NO_MEDIA).toString();
        work.endTime = req.param("endTime");
        work.scoringType = id(req.param("scoringType"));
        work.isPublic = id(req.param("isPublic"));
        for (String uid : req.param("ids").split(",")) {
            Classes.Member student = classes.members(cid).stream()
                    .filter(m -> m.role == Classes.STUDENT && String.valueOf(m.user.id).equals(uid.trim()))
                    .findFirst().orElseThrow(() -> new ApiError("所选学生不在本班"));
            UserWork w = new UserWork();
            w.id = nextId++;
            w.work = work;
            w.student = student.user;
            work.students.add(w);
        }
        work.id = nextId++;
        works.put(work.id, work);
        work.students.forEach(w -> userWorks.put(w.id, w));
        return Map.of("id", work.id);
    }

    /** cid "0" lists the homework of all the user's classes; filter "1" ongoing, "2" ended. */
    public synchronized Object workList(BackendServer.Request req) {
        Accounts.User user = req.user();
        String cid = req.param("cid");
        Predicate<Work> visible = w -> (cid.equals("0") || String.valueOf(w.cid).equals(cid))
                && (isTeacher(w.cid, user) || mine(w, user) != null);
        Comparator<Work> order = switch (req.param("sort")) {
            case "0" -> Comparator.comparing(w -> w.endTime);
            default -> Comparator.comparing((Work w) -> w.created).reversed();
        };
        String filter = req.param("filter");
        List<Map<String, Object>> list = new ArrayList<>();
        works.values().stream().filter(visible)
                .filter(w -> filter.equals("1") ? !w.isEnded() : !filter.equals("2") || w.isEnded())
                .sorted(order).forEach(w -> list.add(listItem(w, user)));
        int size = Math.max(1, id(req.param("size")));
        int from = Math.min(list.size(), Math.max(0, id(req.param("page")) - 1) * size);
        return Map.of("list", list.subList(from, Math.min(list.size(), from + size)));
    }

    private Map<String, Object> listItem(Work work, Accounts.User user) {
        UserWork own = mine(work, user);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", work.id);
        item.put("title", work.title);
        item.put("teacherName", work.teacher.name);
        item.put("endTime", work.endTime);
        item.put("status", own == null ? 0 : own.status);
        item.put("statusName", statusName(own));
        item.put("progressName", work.isEnded() ? "已结束" : "进行中");
        item.put("isClassTeacher", isTeacher(work.cid, user));
        item.put("submitNum", work.students.stream().filter(UserWork::submitted).count());
        item.put("totalNum", work.students.size());
        item.put("notCheckNum", work.students.stream().filter(w -> w.status == 1).count());
        item.put("perfectList", work.students.stream().filter(w -> w.perfect)
                .map(w -> Map.of("avatar", w.student.avatar, "name", w.student.name)).toList());
        return item;
    }

    public synchronized Object workInfo(BackendServer.Request req) {
        Work work = work(req.param("workId"));
        Accounts.User user = req.user();
        boolean teacher = isTeacher(work.cid, user);
        UserWork own = mine(work, user);
        if (!teacher && own == null) {
            throw new ApiError("作业不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cid", work.cid);
        info.put("title", work.title);
        info.put("teacher", work.teacher.id);
        info.put("content", work.content);
        info.put("endTime", work.endTime);
        info.put("media", json(work.media, NO_MEDIA));
        info.put("isClassTeacher", teacher);
        info.put("teacherName", work.teacher.name);
        info.put("isEnd", work.isEnded());
        info.put("isSubmit", own != null && own.submitted());
        if (own != null) {
            info.put("myWorkData", userWork(own));
        }
        Map<String, Object> statusObj = new LinkedHashMap<>();
        statusObj.put("submit", work.students.stream().filter(UserWork::submitted).map(this::studentRow).toList());
        statusObj.put("noSubmit", work.students.stream().filter(w -> !w.submitted()).map(this::studentRow).toList());
        statusObj.put("check", work.students.stream().filter(w -> w.status == 3).map(this::studentRow).toList());
        statusObj.put("noCheck", work.students.stream().filter(w -> w.status == 1).map(this::studentRow).toList());
        info.put("statusObj", statusObj);
        info.put("studentTotalNum", work.students.size());
        info.put("studentSubmitNum", work.students.stream().filter(UserWork::submitted).count());
        info.put("studentList", work.students.stream().map(this::studentRow).toList());
        return info;
    }

    private Map<String, Object> studentRow(UserWork w) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", w.id);
        row.put("uid", w.student.id);
        row.put("status", w.status);
        row.put("isView", w.status == 3);
        row.put("avatar", w.student.avatar);
        row.put("name", w.student.name);
        row.put("statusName", statusName(w));
        row.put("viewName", w.status == 3 ? "已批阅" : "未批阅");
        row.put("scoringType", w.work.scoringType);
        row.put("scoringName", scoringName(w));
        return row;
    }

    private Map<String, Object> userWork(UserWork w) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", w.status);
        data.put("statusName", statusName(w));
        data.put("isPerfect", w.perfect);
        data.put("isCheck", w.status == 3);
        data.put("avatar", w.student.avatar);
        data.put("name", w.student.name);
        data.put("submitTime", w.submitTime);
        data.put("scoringType", w.work.scoringType);
        data.put("scoringName", scoringName(w));
        data.put("teacherAvatar", w.work.teacher.avatar);
        data.put("teacherName", w.work.teacher.name);
        data.put("comment", w.comment);
        data.put("content", w.content);
        data.put("media", json(w.media, NO_MEDIA));
        data.put("audio", json(w.audio, "[]"));
        data.put("workLog", w.workLog);
        return data;
    }

    private UserWork userWorkFor(String userWork, Accounts.User user) {
        UserWork w = userWorks.get(id(userWork));
        if (w == null || (w.student != user && !isTeacher(w.work.cid, user))) {
            throw new ApiError("作业不存在");
        }
        return w;
    }

    public synchronized Object viewWork(BackendServer.Request req) {
        return userWork(userWorkFor(req.param("userWork"), req.user()));
    }

    /** Marks a submission; rewrite "1" hands it back to the student to do again. */
    public synchronized Object checkWork(BackendServer.Request req) {
        UserWork w = userWorkFor(req.param("userWork"), req.user());
        if (!isTeacher(w.work.cid, req.user())) {
            throw new ApiError("只有班级老师可以批改作业");
        }
        if (!w.submitted()) {
            throw new ApiError("学生尚未提交作业");
        }
        w.content = req.param("content");
        w.media = json(req.param("media"), NO_MEDIA).toString();
        w.audio = json(req.param("audio"), "[]").toString();
        w.comment = req.param("comment");
        w.perfect = req.param("perfect").equals("1");
        w.score = req.param("scoring");
        w.status = req.param("rewrite").equals("1") ? 2 : 3;
        w.workLog.add(now() + " " + req.user().name + "批阅" + (w.score.isEmpty() ? "" : "，评分：" + w.score)
                + (w.comment.isEmpty() ? "" : "，评语：" + w.comment) + (w.status == 2 ? "，需重做" : ""));
        return null;
    }

    /** A student's answer: type "1" keeps it as a draft, "0" submits it. */
    public synchronized Object submitWork(BackendServer.Request req) {
        Work work = work(req.param("workId"));
        UserWork w = mine(work, req.user());
        if (w == null) {
            throw new ApiError("作业不存在");
        }
        if (work.isEnded()) {
            throw new ApiError("作业已结束");
        }
        w.content = req.param("content");
        w.media = json(req.param("media"), NO_MEDIA).toString();
        if (req.param("type").equals("0")) {
            w.status = 1;
            w.submitTime = now();
        }
        return null;
    }

    public synchronized Object editWork(BackendServer.Request req) {
        Work work = ownWork(req.param("workId"), req.user());
        if (req.params().containsKey("title")) {
            if (req.param("title").isBlank()) {
                throw new ApiError("请输入作业标题");
            }
            work.title = req.param("title");
        }
        work.content = req.param("content");
        work.media = json(req.param("media"), NO_MEDIA).toString();
        return null;
    }

    public synchronized Object endWork(BackendServer.Request req) {
        ownWork(req.param("workId"), req.user()).ended = true;
        return null;
    }

    public synchronized Object removeWork(BackendServer.Request req) {
        Work work = ownWork(req.param("workId"), req.user());
        works.remove(work.id);
        work.students.forEach(w -> userWorks.remove(w.id));
        return null;
    }

    public synchronized Object addWorkLibrary(BackendServer.Request req) {
        LibraryItem item = new LibraryItem();
        item.id = nextId++;
        item.teacher = req.user();
        saveLibraryItem(item, req);
        library.put(item.id, item);
        return Map.of("id", item.id);
    }

    private LibraryItem libraryItem(String id, Accounts.User user) {
        LibraryItem item = library.get(id(id));
        if (item == null || item.teacher != user) {
            throw new ApiError("作业库中没有该作业");
        }
        return item;
    }

    private static void saveLibraryItem(LibraryItem item, BackendServer.Request req) {
        if (req.param("title").isBlank()) {
            throw new ApiError("请输入作业标题");
        }
        item.title = req.param("title");
        item.content = req.param("content");
        item.media = json(req.param("media"), NO_MEDIA).toString();
        item.updateTime = now();
    }

    public synchronized Object upWorkLibrary(BackendServer.Request req) {
        saveLibraryItem(libraryItem(req.param("id"), req.user()), req);
        return null;
    }

    public synchronized Object getLibraryList(BackendServer.Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        library.values().stream().filter(i -> i.teacher == req.user())
                .sorted(Comparator.comparing((LibraryItem i) -> i.updateTime).reversed())
                .forEach(i -> list.add(Map.of("id", i.id, "title", i.title, "updateTime", i.updateTime,
                        "teacherName", i.teacher.name)));
        return Map.of("list", list);
    }

    public synchronized Object getLibraryInfo(BackendServer.Request req) {
        LibraryItem item = libraryItem(req.param("id"), req.user());
        return Map.of("title", item.title, "content", item.content, "media", json(item.media, NO_MEDIA),
                "teacherName", item.teacher.name);
    }
}
