// Stand-in for the support library's media router (mediarouter-v7 isn't served): no route is ever found.
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static final class RouteInfo {

        private RouteInfo() {
        }
    }
}
