package obsf;

/**
 * The job ids of the SDK's background services.
 */
public enum ez {
    SYNC_JOB_MANAGER(7301);

    private final int id;

    ez(int id) {
        this.id = id;
    }

    public int a() {
        return id;
    }
}
