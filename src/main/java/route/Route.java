package route;

/**
 * Common base of the com.common.route provider interfaces; a marker with no members.
 */
public interface Route {
}
