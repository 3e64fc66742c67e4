/*
 * Treats null, empty and whitespace-only block ids alike as blank.
 */
package io.github.ixrerix.blocodex.util;

public final class BlockIdUtil {
	private BlockIdUtil() {
	}

	public static boolean isBlank(String blockId) {
		return blockId == null || blockId.isBlank();
	}
}
