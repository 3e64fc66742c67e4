/*
 * Three display states for a dex entry, each holding the translation key shown for it;
 * visualStateFor maps block statuses onto them.
 */
package io.github.ixrerix.blocodex.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum DexBlockVisualState {
	DISCOVERED("screen.blocodex.discovered"),
	SEEN_IN_LOADED_WORLD("screen.blocodex.seen"),
	UNKNOWN("screen.blocodex.unknown_state");

	private final String translationKey;

	DexBlockVisualState(String translationKey) {
		this.translationKey = translationKey;
	}

	public String translationKey() {
		return this.translationKey;
	}
}
