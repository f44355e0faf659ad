// Stand-in for the app's backend server, which can't be had here; keeps its data in memory.
package stubserver;

/**
 * A failed API call. The server answers it with HTTP 200 and the envelope
 * {"status": status, "msg": message, "data": null}, so the app can show the message.
 */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;

    public ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }

    /** Shorthand for an ordinary failure (status 1). */
    public ApiError(String msg) {
        this(1, msg);
    }
}
