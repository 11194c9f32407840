package com.common.common;

/**
 * The kind of host the framework runs in. Callers compare a constant both with another AppType and
 * with the id string AppHelper.getAppId() hands out (AppType.SDK.equals(AppHelper.getAppId())), so
 * equals accepts either.
 */
public final class AppType {

    public static final AppType SDK = new AppType("sdk");
    public static final AppType APP = new AppType("app");
    public static final AppType C_GAME_APP = new AppType("cgame");
    public static final AppType U3D_GAME_APP = new AppType("u3dgame");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Put the constant on the left: String.equals never accepts an AppType, so the reverse
        // comparison is false.
        if (o instanceof AppType) return name.equals(((AppType) o).name);
        return o instanceof String && name.equals(o);
    }

    @Override
    public int hashCode() {
        // hashCode matches the name string's hash, so equal values hash alike.
        return name.hashCode();
    }

    @Override
    public String toString() {
        // This returns the id string, so string concatenation yields values like "cgame".
        return name;
    }
}
