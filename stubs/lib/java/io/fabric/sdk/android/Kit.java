// Stand-in for the Fabric SDK: only the members this app calls.
package io.fabric.sdk.android;

/**
 * A component handed to {@link Fabric#with}.
 */
public abstract class Kit {
}
