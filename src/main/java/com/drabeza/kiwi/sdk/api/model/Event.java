/*
 * Holds one event's type, a payload of named values and an optional campaign, with the creation
 * time fixed when the object is made. The payload keeps keys in the order they were first added.
 */
package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event sent to the Kiwi server.
 */
public class Event {

    private EventType eventType;
    private final Map<String, Object> payload = new LinkedHashMap<>();
    private MediaInfo eventMediaInfo;
    private final long createdAt = System.currentTimeMillis();

    public Event withEventType(EventType eventType) {
        this.eventType = eventType;
        return this;
    }

    public void addToPayload(String key, Object value) {
        // Putting a key again replaces its value but keeps the key in its first position.
        payload.put(key, value);
    }

    public void setEventMediaInfo(MediaInfo eventMediaInfo) {
        this.eventMediaInfo = eventMediaInfo;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}
