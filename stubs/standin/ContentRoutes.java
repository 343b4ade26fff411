/* The content part of the app server stand-in (see AppServer). */
package standin;

class ContentRoutes {

    static void register(AppServer server) {
    }
}
