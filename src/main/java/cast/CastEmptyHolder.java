/*
 * Empty class; CastSessionProvider's constructor takes one but keeps no reference.
 */
package cast;

public final class CastEmptyHolder {}
