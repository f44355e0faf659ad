// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The lessons of all the user's classes, as the Grow tab shows them (class/course/mylist,
 * calendar, recordVideo, report); the lessons themselves are Classes'.
 */
class MyLessons {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Classes classes;
    private final Accounts accounts;

    MyLessons(BackendServer server) {
        classes = server.classes;
        accounts = server.accounts;
        server.route("GET", "class/course/mylist", true, this::myList);
        server.route("GET", "class/course/calendar", true, this::calendar);
        server.route("GET", "class/course/recordVideo", true, this::recordVideo);
        server.route("GET", "class/course/report", false, this::report);
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private List<Classes.Lesson> lessonsOf(Accounts.User user) {
        List<Classes.Lesson> all = new ArrayList<>();
        classes.classesOf(user).forEach(c -> all.addAll(c.lessons));
        all.sort(Comparator.comparingLong(l -> l.starttime));
        return all;
    }

    private Map<String, Object> item(Classes.Lesson l, Accounts.User user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", l.id);
        item.put("cid", l.classRoom.id);
        item.put("className", l.classRoom.name);
        item.put("serial", l.serial);
        item.put("roomname", l.name);
        item.put("roomName", l.name);
        item.put("starttime", l.starttime);
        item.put("starttime_str", Classes.time(l.starttime));
        item.put("endtime", l.starttime + l.duration);
        item.put("endtime_str", Classes.time(l.starttime + l.duration));
        item.put("duration", l.duration);
        item.put("duration_str", l.duration / 60 + "分钟");
        item.put("status", l.status(now()));
        item.put("teacher", l.teacher.id);
        item.put("teacherName", l.teacher.name);
        item.put("teacherAvatar", l.teacher.avatar);
        item.put("assistantName", "");
        item.put("role", classes.member(l.classRoom.id, user).role);
        item.put("isAllowJoin", String.valueOf(l.starttime - 15 * 60));
        return item;
    }

    /** type 1: lessons not ended, 2: ended, otherwise all; a page of them by start time. */
    Object myList(BackendServer.Request req) {
        String type = req.param("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Classes.Lesson l : lessonsOf(req.user())) {
            boolean ended = l.status(now()) == 2;
            if (type.equals("1") && ended || type.equals("2") && !ended) {
                continue;
            }
            list.add(item(l, req.user()));
        }
        int size = Math.max(1, intOr(req.param("size"), 20));
        int from = Math.min(list.size(), Math.max(0, intOr(req.param("page"), 1) - 1) * size);
        return Map.of("list", list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int intOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The lessons from startDate to endDate (yyyy-MM-dd), by day: {"day": {"num", "list"}}. */
    @SuppressWarnings("unchecked")
    Object calendar(BackendServer.Request req) {
        LocalDate start, end;
        try {
            start = LocalDate.parse(req.param("startDate"), DAY);
            end = LocalDate.parse(req.param("endDate"), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式错误");
        }
        Map<String, Map<String, Object>> days = new TreeMap<>();
        for (Classes.Lesson l : lessonsOf(req.user())) {
            LocalDate day = Instant.ofEpochSecond(l.starttime).atZone(ZoneId.systemDefault()).toLocalDate();
            if (day.isBefore(start) || day.isAfter(end)) {
                continue;
            }
            Map<String, Object> entry = days.computeIfAbsent(DAY.format(day), k -> new LinkedHashMap<>(
                    Map.of("num", 0, "list", new ArrayList<>())));
            entry.put("num", (int) entry.get("num") + 1);
            ((List<Object>) entry.get("list")).add(item(l, req.user()));
        }
        return days;
    }

    private Classes.Lesson lesson(BackendServer.Request req) {
        for (Classes.Lesson l : lessonsOf(req.user())) {
            if (String.valueOf(l.id).equals(req.param("cid"))) {
                return l;
            }
        }
        throw new ApiError("课程不存在");
    }

    /** The recording of an ended lesson, played back in its classroom. */
    Object recordVideo(BackendServer.Request req) {
        Classes.Lesson l = lesson(req);
        Map<String, Object> course = Map.of("host", System.getProperty("stub.room.host", "127.0.0.1"),
                "type", l.camera, "serial", String.valueOf(l.serial));
        List<Map<String, Object>> list = new ArrayList<>();
        if (l.status(now()) == 2) {
            list.add(Map.of("name", l.name + " 录课", "endtime_str", Classes.time(l.starttime + l.duration),
                    "path", "/record/" + l.serial + "/", "domain", System.getProperty("stub.room.host", "127.0.0.1"),
                    "recordtitle", l.name));
        }
        return Map.of("course", course, "list", list);
    }

    /** The lesson's study report, a page for the user the token in the query belongs to. */
    Object report(BackendServer.Request req) {
        Accounts.User user = req.user() != null ? req.user() : accounts.userByToken(req.param("Authorization"));
        if (user == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        Classes.Lesson l = lessonsOf(user).stream().filter(x -> String.valueOf(x.id).equals(req.param("cid")))
                .findFirst().orElseThrow(() -> new ApiError("课程不存在"));
        return new BackendServer.Html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>学习报告</title>"
                + "</head>\n<body><h1>" + l.name + "</h1><p>" + user.name + "，上课时间 " + Classes.time(l.starttime)
                + "，时长 " + l.duration / 60 + " 分钟，授课老师 " + l.teacher.name + "。</p></body></html>\n");
    }
}
