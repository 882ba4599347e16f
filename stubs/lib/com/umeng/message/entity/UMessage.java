package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's UMessage. Plain form of a message: {"text": "..."}
 * (top-level; a missing text gives "").
 */
public class UMessage {
    public String text;

    public UMessage(JSONObject json) {
        text = json.optString("text");
    }
}
