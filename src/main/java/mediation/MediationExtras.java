/*
 * Marker type with no members, returned by ExtrasProvider.
 */
package mediation;

public interface MediationExtras {
}
