/*
 * Holds one served item, filled only by fromJson from an object in the ads array; fields have
 * getters and no setters.
 */
package com.ixnovio.api.icon;

import org.json.JSONObject;

/**
 * One served icon ad: creative id, sort priority (lower shows first), title, image and click link.
 */
public class IconItem {

    private String id;
    private int priority;
    private String name;
    private String iconUrl;
    private String link;
    private String videoUrl;

    /**
     * The opt lookups do not throw on absent keys: a missing string field becomes an empty string
     * and a missing priority becomes 0, which ranks it first under lowest-wins ordering.
     */
    public static IconItem fromJson(JSONObject json) {
        IconItem item = new IconItem();
        item.id = json.optString("id");
        item.priority = json.optInt("priority");
        item.name = json.optString("name");
        item.iconUrl = json.optString("icon");
        item.link = json.optString("link");
        item.videoUrl = json.optString("video");
        return item;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "IconItem{id=" + id + ", priority=" + priority + "}";
    }
}
