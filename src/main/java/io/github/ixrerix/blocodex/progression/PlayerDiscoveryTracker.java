/*
 * Forwards seen and discovery events unchanged to the PlayerDexState passed in and returns its
 * result, keeping no state of its own.
 */
package io.github.ixrerix.blocodex.progression;

import net.minecraft.class_2338;

public final class PlayerDiscoveryTracker {
	public boolean recordSeen(PlayerDexState playerDexState, String canonicalBlockId, long gameTime) {
		return playerDexState.recordSeen(canonicalBlockId, gameTime);
	}

	public boolean recordDiscovery(PlayerDexState playerDexState, String canonicalBlockId, long gameTime, class_2338 discoveryPos) {
		return playerDexState.recordDiscovery(canonicalBlockId, gameTime, discoveryPos);
	}
}
