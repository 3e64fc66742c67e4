/*
 * Carries a single block id string to the client. The codec writes that one field and rebuilds the
 * record with its constructor. TYPE, built from namespace blocodex and path
 * discovery_notification, is what method_56479 returns.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Notifies the client of a block discovery. */
public record DiscoveryNotificationS2CPayload(String blockId) implements class_8710 {
	public static final class_8710.class_9154<DiscoveryNotificationS2CPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "discovery_notification")
	);

	public static final class_9139<class_9129, DiscoveryNotificationS2CPayload> STREAM_CODEC =
		class_9139.method_56434(
			class_9135.field_48554,
			DiscoveryNotificationS2CPayload::blockId,
			DiscoveryNotificationS2CPayload::new
		);

	@Override
	public class_8710.class_9154<DiscoveryNotificationS2CPayload> method_56479() {
		return TYPE;
	}
}
