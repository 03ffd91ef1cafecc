/* Stand-in server: courses, chapters, buying, group buys, orders, reviews, video config and media. */
package stubserver;

final class Courses {
    static void register(StubServer server) {
    }
}
