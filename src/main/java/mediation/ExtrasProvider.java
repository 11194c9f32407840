/*
 * Maps a class to the MediationExtras meant for it.
 */
package mediation;

public interface ExtrasProvider {

    MediationExtras extrasFor(Class<?> clazz);
}
