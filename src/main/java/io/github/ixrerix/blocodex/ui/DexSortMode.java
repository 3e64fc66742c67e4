/*
 * Sort orders for the dex list, each holding its translation key. next steps through them in
 * declaration order and wraps from the last back to the first, so reordering the constants changes
 * the cycle.
 */
package io.github.ixrerix.blocodex.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum DexSortMode {
	NAME_ASC("screen.blocodex.sort_mode.name_asc"),
	NAME_DESC("screen.blocodex.sort_mode.name_desc"),
	CATEGORY("screen.blocodex.sort_mode.category"),
	FAMILY("screen.blocodex.sort_mode.family"),
	MOST_COLLECTED("screen.blocodex.sort_mode.most_collected"),
	LEAST_COLLECTED("screen.blocodex.sort_mode.least_collected"),
	MOST_RECENTLY_DISCOVERED("screen.blocodex.sort_mode.most_recently_discovered"),
	OLDEST_DISCOVERED("screen.blocodex.sort_mode.oldest_discovered");

	private final String translationKey;

	DexSortMode(String translationKey) {
		this.translationKey = translationKey;
	}

	public String translationKey() {
		return this.translationKey;
	}

	public DexSortMode next() {
		DexSortMode[] values = values();
		// With 8 constants, OLDEST_DISCOVERED has ordinal 7, and (7 + 1) % 8 = 0 gives NAME_ASC.
		return values[(this.ordinal() + 1) % values.length];
	}
}
