// Stand-in for ironSource's mediation SDK (a rewarded placement).
package com.ironsource.mediationsdk.model;

/**
 * The name is stored only; ironSource's Placement also exposes it and the reward name and amount.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
