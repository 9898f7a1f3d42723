// Stand-in for Play Billing's shortened ConsumeParams (not the real library).
package p3;

public class c_2 {
    private final String token;

    private c_2(String token) {
        this.token = token;
    }

    public static a_2 b() {
        return new a_2();
    }

    public String a() {
        return token;
    }

    public static final class a_2 {
        private String token;

        public a_2 b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public c_2 a() {
            return new c_2(token);
        }
    }
}
