package io.github.ixrerix.blocodex.progression;

/**
 * Declared from lowest to highest: PlayerDexEntryState.merge keeps the status with the higher
 * ordinal.
 */
public enum BlocodexBlockStatus {
	UNDISCOVERED,
	SEEN,
	DISCOVERED;

	public boolean isSeenOrBetter() {
		return this != UNDISCOVERED;
	}
}
