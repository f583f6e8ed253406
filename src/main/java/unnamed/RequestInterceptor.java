/*
 * Takes an HttpRequest and returns an HttpRequest, which lets an implementation replace or alter a
 * request.
 */
package unnamed;

public interface RequestInterceptor {
    HttpRequest intercept(HttpRequest httpRequest);
}
