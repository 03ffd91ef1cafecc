/* Stand-in server: home pages, banners, growth stages, news, comments, likes. */
package stubserver;

final class Home {
    static void register(StubServer server) {
    }
}
