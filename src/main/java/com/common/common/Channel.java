package com.common.common;

/**
 * Distribution channels by their channel string. Callers compare a constant with a channel or app
 * id string (Channel.OPPO.equals(appId)), so equals accepts either.
 */
public final class Channel {

    public static final Channel GOOGLE = new Channel("google");
    public static final Channel AMAZON = new Channel("amazon");
    public static final Channel OPPO = new Channel("oppo");

    private final String channel;

    private Channel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        // Put the constant on the left: String.equals never accepts a Channel, so the reverse
        // comparison is false.
        if (o instanceof Channel) return channel.equals(((Channel) o).channel);
        return o instanceof String && channel.equals(o);
    }

    @Override
    public int hashCode() {
        // hashCode matches the channel string's hash.
        return channel.hashCode();
    }
}
