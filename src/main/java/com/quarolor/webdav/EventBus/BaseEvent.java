package com.quarolor.webdav.EventBus;

/**
 * A generic event: a payload and a type from {@link EventType}.
 */
public class BaseEvent {
    private Object msg;
    private int type;

    public BaseEvent(Object msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public Object getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
