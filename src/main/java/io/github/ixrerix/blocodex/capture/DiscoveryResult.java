/*
 * Holds the block id reported by a discovery handler and a firstDiscovery flag.
 */
package io.github.ixrerix.blocodex.capture;

public record DiscoveryResult(
    String blockId,
    boolean firstDiscovery
) {
}
