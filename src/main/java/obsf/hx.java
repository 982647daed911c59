package obsf;

/**
 * Turns a push extra into an event payload value: its text.
 */
public final class hx {

    private hx() {
    }

    public static String a(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
