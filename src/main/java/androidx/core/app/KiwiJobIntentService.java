package androidx.core.app;

/**
 * The base of the Kiwi SDK's background services: work is enqueued with enqueueWork and handled,
 * one intent after another, in onHandleWork.
 */
public abstract class KiwiJobIntentService extends JobIntentService {
}
