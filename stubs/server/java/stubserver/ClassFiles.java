// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes' resource libraries: folders and files. class/course/files gives a class's top level
 * (cid a class id) or a folder's contents (cid a folder id) as {list: folders, files: files}; a
 * member of the class may read them. The seed files ship in stubs/server/files (read from the
 * working directory, the repo root) and are served at GET files?name=….
 */
public class ClassFiles {
    /** Folder ids start here, apart from class ids. */
    private static final int FIRST_FOLDER_ID = 10001;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A folder of a class; a class's top level is a folder with the class's id. */
    private static final class Folder {
        final int id, classId;
        final String name;
        final List<Folder> folders = new ArrayList<>();
        final List<Map<String, Object>> files = new ArrayList<>();

        Folder(int id, int classId, String name) {
            this.id = id;
            this.classId = classId;
            this.name = name;
        }
    }

    private final BackendServer server;
    private final Map<Integer, Folder> folders = new HashMap<>();
    private final Map<Integer, Folder> tops = new HashMap<>();
    private int nextFolderId = FIRST_FOLDER_ID;

    ClassFiles(BackendServer server) {
        this.server = server;
        // 三年级二班, the first seed class: a courseware folder with the lesson's document, and a
        // picture; the public course has no files.
        Folder top = top(1);
        Folder courseware = addFolder(top, "课件");
        addFile(courseware, "第1课节 分数的认识.pdf", "fractions.pdf", "application/pdf");
        addFile(top, "分数图.png", "fractions.png", "image/png");
        server.route("GET", "class/course/files", true, this::files);
    }

    private Folder top(int classId) {
        return tops.computeIfAbsent(classId, id -> new Folder(id, id, ""));
    }

    private Folder addFolder(Folder parent, String name) {
        Folder folder = new Folder(nextFolderId++, parent.classId, name);
        parent.folders.add(folder);
        folders.put(folder.id, folder);
        return folder;
    }

    /** Stores the seed file with the server's files and lists it in the folder under name. */
    private void addFile(Folder folder, String name, String seed, String contentType) {
        byte[] data;
        try {
            data = java.nio.file.Files.readAllBytes(Path.of("stubs", "server", "files", seed));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = server.files.store(new Files.Upload(seed, contentType, data));
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("name", name);
        file.put("recordtitle", name);
        file.put("endtime_str", TIME.format(LocalDateTime.now()));
        file.put("domain", server.baseUrl());
        file.put("path", url.substring(server.baseUrl().length()));
        folder.files.add(file);
    }

    /** class/course/files: the folders and files of a class's top level or of a folder. */
    synchronized Object files(BackendServer.Request req) {
        int cid;
        try {
            cid = Integer.parseInt(req.param("cid").trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误");
        }
        Folder folder = folders.get(cid);
        int classId = folder == null ? cid : folder.classId;
        if (server.classes.byId(classId) == null) {
            throw new ApiError("班级不存在");
        }
        if (server.classes.member(classId, req.user()) == null) {
            throw new ApiError("你不是该班级的成员");
        }
        if (folder == null) {
            folder = top(classId);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Folder f : folder.folders) {
            list.add(Map.of("id", f.id, "name", f.name));
        }
        return Map.of("list", list, "files", folder.files,
                "nav", Map.of("count", list.size() + folder.files.size()));
    }
}
