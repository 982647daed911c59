package obsf;

/**
 * The device clock, as requests send it.
 */
public final class hz {

    private hz() {
    }

    /** The local time in epoch milliseconds. */
    public static Long a() {
        return System.currentTimeMillis();
    }
}
