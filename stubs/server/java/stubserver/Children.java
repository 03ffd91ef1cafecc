/* Stand-in server: children, growth records, notes, supervision suggestions, timetables. */
package stubserver;

final class Children {
    static void register(StubServer server) {
    }
}
