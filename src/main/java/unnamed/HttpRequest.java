/* A request passed through a RequestInterceptor. */
package unnamed;

public final class HttpRequest {
}
