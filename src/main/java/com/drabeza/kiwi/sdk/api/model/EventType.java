package com.drabeza.kiwi.sdk.api.model;

/**
 * What an analytics event tells.
 */
public enum EventType {
    PUSH_OPEN,
    SESSION_START,
    SESSION_END,
    CUSTOM
}
