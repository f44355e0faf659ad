// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The course catalogue: subjects (vod/categorys), class types (vod/classifs), courses with their
 * recorded lessons, teachers and prices, and reviews; each user's favourites and cart. Other
 * domains read courses and prices through {@link #course(int)} and {@link #lessonView}.
 */
public class Catalogue {
    /** Courses and reviews come in pages of this size, as the app asks for them. */
    static final int PAGE_SIZE = 15;

    record Named(int id, String name) {}

    record Teacher(int id, String name, String avatar) {}

    record Video(int id, String name, String playUrl) {}

    /** A course; price is in whole yuan, times are in seconds. */
    static final class Course {
        int id, categoryId, classifId, price, stock, soldCnt;
        String title, subTitle, desc, coupon, gift;
        long startTime, createTime;
        Teacher lecturer, lecturer2;
        boolean recommend, deleted;
        final List<Video> videos = new ArrayList<>();
    }

    record Review(int courseId, int userId, String userName, String userAvatar, float score, long time,
                  String content, List<String> images) {}

    /** A favourite or a cart entry of a user. */
    record Entry(int id, int userId, int courseId, long time) {}

    private static final List<Named> CATEGORIES = List.of(
            new Named(1, "语文"), new Named(2, "数学"), new Named(3, "英语"));
    private static final List<Named> CLASSIFS = List.of(
            new Named(1, "精品课"), new Named(2, "直播课"), new Named(3, "公开课"));
    private static final Teacher WANG = new Teacher(1, "王老师", "");
    private static final Teacher LI = new Teacher(2, "李老师", "");
    private static final Teacher ZHANG = new Teacher(3, "张老师", "");
    private static final Teacher SMITH = new Teacher(4, "Smith", "");

    private final Map<Integer, Course> courses = new LinkedHashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Entry> collects = new ArrayList<>();
    private final List<Entry> cart = new ArrayList<>();
    private final Accounts accounts;
    private int nextEntryId = 1;

    public Catalogue(Accounts accounts) {
        this.accounts = accounts;
        // id, subject, class type, title, subtitle, price, stock, sold, start day, teachers, recommended
        add(101, 1, 1, "古诗词鉴赏", "唐诗宋词精读", 199, 100, 35, "2026-09-01", WANG, null, true);
        add(102, 1, 2, "阅读理解专项", "直播精讲", 299, 50, 12, "2026-09-05", WANG, LI, false);
        add(103, 1, 1, "作文提升", "从审题到成文", 159, 80, 20, "2026-09-10", LI, null, false);
        add(201, 2, 1, "函数与方程", "高一数学同步", 399, 60, 41, "2026-09-02", ZHANG, null, true);
        add(202, 2, 2, "几何证明", "直播带练", 349, 40, 8, "2026-09-08", ZHANG, LI, false);
        add(203, 2, 3, "数学竞赛入门", "免费试听", 0, 999, 120, "2026-08-20", ZHANG, null, false);
        add(301, 3, 1, "英语语法精讲", "时态与从句", 259, 70, 27, "2026-09-03", SMITH, null, true);
        add(302, 3, 2, "英语口语", "外教直播", 499, 30, 16, "2026-09-12", SMITH, WANG, false);
        review(101, 9001, "小明", 5, "2026-10-01", "讲得很细，收获很大");
        review(101, 9002, "小红", 4, "2026-10-03", "例子丰富，节奏稍快");
        review(101, 9003, "小刚", 2, "2026-10-05", "音质一般");
        review(201, 9001, "小明", 5, "2026-10-02", "老师思路清楚");
    }

    private void add(int id, int category, int classif, String title, String subTitle, int price, int stock,
                     int sold, String startDay, Teacher lecturer, Teacher lecturer2, boolean recommend) {
        Course c = new Course();
        c.id = id;
        c.categoryId = category;
        c.classifId = classif;
        c.title = title;
        c.subTitle = subTitle;
        c.desc = title + "：" + subTitle + "，共三讲。";
        c.coupon = price > 0 ? "满100减10" : "";
        c.gift = price > 0 ? "赠送配套讲义" : "";
        c.price = price;
        c.stock = stock;
        c.soldCnt = sold;
        c.startTime = seconds(startDay);
        c.createTime = seconds("2026-06-01");
        c.lecturer = lecturer;
        c.lecturer2 = lecturer2;
        c.recommend = recommend;
        for (int i = 1; i <= 3; i++) {
            c.videos.add(new Video(id * 10 + i, "第" + i + "讲", "vod/" + id + "/" + i + ".mp4"));
        }
        courses.put(id, c);
    }

    private void review(int course, int userId, String name, float score, String day, String content) {
        reviews.add(new Review(course, userId, name, "", score, seconds(day), content, List.of()));
    }

    private static long seconds(String day) {
        return Instant.parse(day + "T00:00:00Z").getEpochSecond();
    }

    /** The course with this id, or null. */
    public synchronized Course course(int id) {
        return courses.get(id);
    }

    /** The course with this id, or the error the app shows. */
    public synchronized Course existing(int id) {
        Course c = courses.get(id);
        if (c == null) {
            throw new ApiError("课程不存在");
        }
        return c;
    }

    private static String name(List<Named> list, int id) {
        return list.stream().filter(n -> n.id() == id).map(Named::name).findFirst().orElse("");
    }

    private static Map<String, Object> teacher(Teacher t) {
        if (t == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", t.avatar());
        m.put("id", t.id());
        m.put("name", t.name());
        return m;
    }

    /** A course as vod/lesson/info and the lists send it; collect is 1 when the user has it as a favourite. */
    public synchronized Map<String, Object> lessonView(Course c, Accounts.User user) {
        List<Review> its = reviews.stream().filter(r -> r.courseId() == c.id).toList();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("category_id", c.categoryId);
        m.put("category_name", name(CATEGORIES, c.categoryId));
        m.put("classif_id", c.classifId);
        m.put("classif_name", name(CLASSIFS, c.classifId));
        m.put("title", c.title);
        m.put("sub_title", c.subTitle);
        m.put("desc", c.desc);
        m.put("preview", "");
        m.put("price", c.price);
        m.put("stock", c.stock);
        m.put("sold_cnt", c.soldCnt);
        m.put("start_time", c.startTime);
        m.put("create_time", c.createTime);
        m.put("coupon", c.coupon);
        m.put("gift", c.gift);
        m.put("lecturer", teacher(c.lecturer));
        m.put("lecturer2", teacher(c.lecturer2));
        m.put("comment_cnt", its.size());
        m.put("frate", its.isEmpty() ? 100 : (int) (its.stream().filter(r -> r.score() >= 4).count() * 100 / its.size()));
        m.put("vod_cnt", c.videos.size());
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Video v : c.videos) {
            videos.add(Map.of("id", v.id(), "name", v.name(), "play_url", v.playUrl(), "preview", ""));
        }
        m.put("videos", videos);
        m.put("collect", user != null && find(collects, user, c.id) != null ? 1 : 0);
        m.put("is_deleted", c.deleted ? 1 : 0);
        return m;
    }

    /** One page of items in the envelope the app's list beans read. */
    static Map<String, Object> page(List<?> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current_page", Math.max(page, 1));
        m.put("data", from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
        m.put("last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        m.put("per_page", PAGE_SIZE);
        m.put("total", all.size());
        return m;
    }

    static int intParam(BackendServer.Request req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    /** The classes that have a course in this subject; subject 0 gives them all. */
    public synchronized List<Named> classifs(int category) {
        return CLASSIFS.stream().filter(k -> category == 0 || courses.values().stream()
                .anyMatch(c -> c.categoryId == category && c.classifId == k.id())).toList();
    }

    /** vod/lessons: filtered by subject, class type, a word in the title or a teacher's name, and recommend=1. */
    public synchronized Map<String, Object> lessons(BackendServer.Request req) {
        int category = intParam(req, "category_id", 0);
        int classif = intParam(req, "classif_id", 0);
        String word = req.param("search").trim().toLowerCase(Locale.ROOT);
        boolean recommend = intParam(req, "recommend", 0) == 1;
        Predicate<Course> match = c -> (category == 0 || c.categoryId == category)
                && (classif == 0 || c.classifId == classif)
                && (!recommend || c.recommend)
                && (word.isEmpty() || c.title.toLowerCase(Locale.ROOT).contains(word)
                || teacherNamed(c.lecturer, word) || teacherNamed(c.lecturer2, word));
        List<Map<String, Object>> found = new ArrayList<>();
        courses.values().stream().filter(match).forEach(c -> found.add(lessonView(c, req.user())));
        return page(found, intParam(req, "page", 1));
    }

    private static boolean teacherNamed(Teacher t, String word) {
        return t != null && t.name().toLowerCase(Locale.ROOT).contains(word);
    }

    /** vod/lesson/recommend: the recommended courses. */
    public synchronized List<Map<String, Object>> recommended(Accounts.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        courses.values().stream().filter(c -> c.recommend).forEach(c -> list.add(lessonView(c, user)));
        return list;
    }

    /** vod/comments: one page of a course's reviews, newest first. */
    public synchronized Map<String, Object> comments(int courseId, int page) {
        existing(courseId);
        List<Map<String, Object>> list = new ArrayList<>();
        reviews.stream().filter(r -> r.courseId() == courseId)
                .sorted((a, b) -> Long.compare(b.time(), a.time())).forEach(r -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("user", Map.of("avatar", r.userAvatar(), "id", r.userId(), "name", r.userName()));
                    m.put("score", r.score());
                    m.put("create_time", r.time());
                    m.put("content", r.content());
                    m.put("images", r.images());
                    list.add(m);
                });
        return page(list, page);
    }

    /** A user's review of a course (vod/comment/send). */
    public synchronized void addReview(int courseId, Accounts.User user, float score, String content,
                                       List<String> images) {
        existing(courseId);
        reviews.add(new Review(courseId, user.id, user.name, user.avatar, score,
                Instant.now().getEpochSecond(), content, images));
    }

    private static Entry find(List<Entry> list, Accounts.User user, int courseId) {
        return list.stream().filter(e -> e.userId() == user.id && e.courseId() == courseId).findFirst().orElse(null);
    }

    private Entry addEntry(List<Entry> list, Accounts.User user, int courseId) {
        Entry e = new Entry(nextEntryId++, user.id, existing(courseId).id, Instant.now().getEpochSecond());
        list.add(e);
        return e;
    }

    /** Favourites a course; favouriting it again changes nothing. */
    public synchronized void collect(Accounts.User user, int courseId) {
        if (find(collects, user, courseId) == null) {
            addEntry(collects, user, courseId);
        }
    }

    /** Drops the user's favourites with these entry ids. */
    public synchronized void uncollect(Accounts.User user, List<Integer> ids) {
        collects.removeIf(e -> e.userId() == user.id && ids.contains(e.id()));
    }

    /** The user's favourites, newest first. */
    public synchronized List<Entry> collects(Accounts.User user) {
        return collects.stream().filter(e -> e.userId() == user.id).sorted((a, b) -> b.id() - a.id()).toList();
    }

    /** One more sold, one less in stock. */
    public synchronized void sold(int courseId) {
        Course c = existing(courseId);
        c.soldCnt++;
        c.stock = Math.max(0, c.stock - 1);
    }

    /** Puts a course in the user's cart; it can be there only once. */
    public synchronized Entry addToCart(Accounts.User user, int courseId) {
        if (find(cart, user, courseId) != null) {
            throw new ApiError("该课程已在购物车中");
        }
        return addEntry(cart, user, courseId);
    }

    /** Drops the user's cart entries with these ids. */
    public synchronized void removeFromCart(Accounts.User user, List<Integer> ids) {
        cart.removeIf(e -> e.userId() == user.id && ids.contains(e.id()));
    }

    /** The user's cart, newest first. */
    public synchronized List<Entry> cart(Accounts.User user) {
        return cart.stream().filter(e -> e.userId() == user.id).sorted((a, b) -> b.id() - a.id()).toList();
    }

    /** Marks the course deleted, as the operator takes it off sale: orders of it then show is_deleted 1. */
    public synchronized void delete(int id) {
        existing(id).deleted = true;
    }

    /** The courses in the cart of the user this login token belongs to, newest first. */
    public synchronized List<Integer> cartCourses(String token) {
        return cart(accounts.userByToken(token)).stream().map(Entry::courseId).toList();
    }

    /** The courses the user this login token belongs to has as favourites, newest first. */
    public synchronized List<Integer> collectedCourses(String token) {
        return collects(accounts.userByToken(token)).stream().map(Entry::courseId).toList();
    }

    /** Comma-separated ids as the app sends an array field ("ids[]"). */
    static List<Integer> ids(BackendServer.Request req, String name) {
        List<Integer> ids = new ArrayList<>();
        for (String s : req.param(name).split(",")) {
            if (!s.isBlank()) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError("参数错误: " + name);
                }
            }
        }
        return ids;
    }

    /** The catalogue's routes. */
    void routes(BackendServer server) {
        server.route("GET", "vod/categorys", false, req -> CATEGORIES);
        server.route("GET", "vod/classifs", false, req -> classifs(intParam(req, "category_id", 0)));
        server.route("GET", "vod/lessons", false, this::lessons);
        server.route("GET", "vod/lesson/info", false,
                req -> lessonView(existing(intParam(req, "id", 0)), req.user()));
        server.route("GET", "vod/lesson/recommend", false, req -> recommended(req.user()));
        server.route("GET", "vod/comments", false,
                req -> comments(intParam(req, "lesson_id", 0), intParam(req, "page", 1)));
        server.route("POST", "vod/collect/add", true, req -> {
            collect(req.user(), intParam(req, "lesson_id", 0));
            return null;
        });
        server.route("POST", "vod/collect/delete", true, req -> {
            uncollect(req.user(), ids(req, "ids[]"));
            return null;
        });
        server.route("POST", "vod/shopcard/add", true, req -> {
            addToCart(req.user(), intParam(req, "lesson_id", 0));
            return null;
        });
    }
}
