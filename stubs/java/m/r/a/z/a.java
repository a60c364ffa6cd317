/* Stand-in for a profile attribute of the SDK of m.r.a.p_2 (see there): a key and its value. */
package m.r.a.z;

public class a {

    public final String key;
    public final String value;

    public a(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The attribute that names the user. */
    public static class a_2 extends a {

        public a_2(String userId) {
            super("user_id", userId);
        }
    }
}
