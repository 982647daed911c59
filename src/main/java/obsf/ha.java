package obsf;

/**
 * How often the SDK syncs with its server: an id (the jobs' frequencyId extra) and a period.
 */
public enum ha {
    /** The subscriptions, every 15 minutes (the shortest period the job scheduler allows). */
    HIGH_FREQUENCY(1, 15 * 60 * 1000L),
    /** The signed-in account, once a day. */
    LOW_FREQUENCY(2, 24 * 60 * 60 * 1000L);

    private final int id;
    private final long periodMillis;

    ha(int id, long periodMillis) {
        this.id = id;
        this.periodMillis = periodMillis;
    }

    public int a() {
        return id;
    }

    public long b() {
        return periodMillis;
    }

    /** The frequency with that id, or null. */
    public static ha a(int id) {
        for (ha frequency : values()) {
            if (frequency.id == id) {
                return frequency;
            }
        }
        return null;
    }
}
