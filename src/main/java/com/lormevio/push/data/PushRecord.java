/*
 * Holds one push message; fromJson reads its numeric fields, text fields and an optional attach
 * object into a PushAttach, and the getters and toString expose the result.
 */
package com.lormevio.push.data;

import org.json.JSONObject;

/**
 * 一条推送消息，pushid 为 0 表示无效
 */
public class PushRecord {

    private int pushid;
    private int type;
    private int contentType;
    private String title;
    private String desc;
    private String target;
    private PushAttach attach;

    public void fromJson(JSONObject json) {
        // optInt yields 0 for a missing or non-numeric key, so a message without pushid gets the
        // invalid id 0.
        pushid = json.optInt("pushid");
        type = json.optInt("type");
        contentType = json.optInt("contentType");
        // Missing text keys become empty strings rather than null.
        title = json.optString("title");
        desc = json.optString("desc");
        target = json.optString("target");
        JSONObject attachJson = json.optJSONObject("attach");
        // attach is assigned only when the key holds an object, so on a reused record an earlier
        // attach survives a message without one.
        if (attachJson != null) {
            // The attach type is boxed and left null when the key is absent, so an absent type
            // stays distinct from an explicit 0.
            attach = new PushAttach(attachJson.optString("_id"), attachJson.optString("createTime"), attachJson.optString("content"),
                    attachJson.optString("img"), attachJson.optString("uri"), attachJson.optString("subContent"),
                    attachJson.has("type") ? Integer.valueOf(attachJson.optInt("type")) : null);
        }
    }

    public int getPushid() {
        return pushid;
    }

    public int getType() {
        return type;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTarget() {
        return target;
    }

    public PushAttach getAttach() {
        return attach;
    }

    @Override
    public String toString() {
        return "PushRecord{pushid=" + pushid + ", type=" + type + ", contentType=" + contentType
                + ", title='" + title + "', desc='" + desc + "', target='" + target + "', attach=" + attach + '}';
    }
}
