// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart form bodies, and the uploaded files the server keeps and serves at GET files?name=….
 */
public class Files {
    /** One file part of a multipart body. */
    record Upload(String filename, String contentType, byte[] data) {}

    private final BackendServer server;
    private final Map<String, Upload> stored = new HashMap<>();

    Files(BackendServer server) {
        this.server = server;
        server.route("GET", "files", false, req -> {
            Upload upload = get(req.param("name"));
            if (upload == null) {
                throw new ApiError("文件不存在");
            }
            return new BackendServer.Bytes(upload.contentType(), upload.data());
        });
    }

    /** Keeps the upload and returns the URL it is served at. */
    synchronized String store(Upload upload) {
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + upload.filename();
        stored.put(name, upload);
        return server.baseUrl() + "files?name=" + name;
    }

    synchronized Upload get(String name) {
        return stored.get(name);
    }

    /** Splits a multipart/form-data body: text parts into params, file parts into files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                               Map<String, Upload> files) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the boundary
            String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String filename = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                String type = headers.matches("(?si).*content-type: *([^\\r\\n]+).*")
                        ? headers.replaceFirst("(?si).*content-type: *([^\\r\\n]+).*", "$1").trim()
                        : "application/octet-stream";
                files.put(name, new Upload(filename, type, data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
