/* Stand-in server: friends, friend requests, same-city users, groups. */
package stubserver;

final class Chat {
    static void register(StubServer server) {
    }
}
