/*
 * Target and rewritten request text of one forwarded HTTP request.
 */
package unnamed;

public final class RequestLine {
    public final String host;
    public final int port;
    public final String path;
    public final String forwardRequest;

    public RequestLine(String host, int port, String path, String forwardRequest) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.forwardRequest = forwardRequest;
    }
}
