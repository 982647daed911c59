package obsf;

/**
 * The tags of the SDK's periodic sync jobs.
 */
public enum ey {
    HIGH_FREQUENCY_SYNC_SCHEDULED, LOW_FREQUENCY_SYNC_SCHEDULED
}
