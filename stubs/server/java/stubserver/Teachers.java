/* Stand-in server: teachers, reviews, appointments, certification, certificates, problem interventions. */
package stubserver;

final class Teachers {
    static void register(StubServer server) {
    }
}
