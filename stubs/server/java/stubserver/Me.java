/* Stand-in server: wallet, recharges, transactions, VIP packages, the message centre. */
package stubserver;

final class Me {
    static void register(StubServer server) {
    }
}
