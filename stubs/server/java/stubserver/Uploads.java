// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.util.Map;

/**
 * up/file: keeps the uploaded file (the multipart part "file") and answers the URL it is served at.
 */
class Uploads {
    Uploads(BackendServer server) {
        server.route("POST", "up/file", true, req -> {
            Files.Upload upload = req.files().get("file");
            if (upload == null) {
                throw new ApiError("请选择文件");
            }
            return Map.of("url", server.files.store(upload));
        });
    }
}
