package com.brasaza.app.models;

/**
 * An EventBus event: a name (such as "EVENT_RECENT_CONTACT_CHANGED") and the data that goes with
 * it; receivers switch on the name and cast the data.
 */
public class MessageEvent {
    private final String event;
    private final Object data;

    public MessageEvent(String event, Object data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
