package com.elnovia.android.bean.gson.live.interact;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * An event of an interactive room, sent by the teacher or host as "JSON_" + this as JSON: a
 * member goes on stage ("stage"), gets the microphone ("mic"), previews are switched ("preview")
 * or a system message is shown ("message"); state is "on" or "off".
 */
public class TimEventMessage {
    private String event;
    private String state;
    private MessageUser user;
    private String message;

    public static TimEventMessage fromJson(String json) {
        try {
            return new Gson().fromJson(json, TimEventMessage.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getEvent() {
        return event;
    }

    public String getState() {
        return state;
    }

    public MessageUser getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
