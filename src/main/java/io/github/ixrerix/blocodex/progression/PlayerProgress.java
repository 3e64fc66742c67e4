/*
 * Tallies discovered out of total as a fraction, which is 0 when total is 0; format prints, for
 * example, 3 / 8 (37.5%).
 */
package io.github.ixrerix.blocodex.progression;

public record PlayerProgress(int discovered, int total, float percentage) {
	public static PlayerProgress of(int discovered, int total) {
		float pct = total > 0 ? (float) discovered / total : 0.0f;
		return new PlayerProgress(discovered, total, pct);
	}

	public String format() {
		return discovered + " / " + total + " (" + String.format("%.1f%%", percentage * 100.0f) + ")";
	}
}
