/*
 * Declares a final placement service class with no fields or methods.
 */
package io.github.ixrerix.blocodex.placement;

public final class DexPlacementService {
}
