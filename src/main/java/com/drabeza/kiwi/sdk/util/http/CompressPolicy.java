package com.drabeza.kiwi.sdk.util.http;

/**
 * Whether a request body is sent gzip-compressed.
 */
public enum CompressPolicy {
    NEVER,
    /** Compressed only when that makes it smaller. */
    GZIP_IF_BETTER
}
