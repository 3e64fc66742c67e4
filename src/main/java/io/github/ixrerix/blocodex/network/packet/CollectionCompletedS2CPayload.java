package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sent to the client when a collection is completed.
 * The labelKey is the translation key of the collection's name.
 */
public record CollectionCompletedS2CPayload(String nodeId, String labelKey) implements class_8710 {
	public static final class_8710.class_9154<CollectionCompletedS2CPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "collection_completed")
	);

	/**
	 * nodeId is encoded before labelKey and decoded in that same order. Swapping the pairs still
	 * compiles but silently exchanges the two strings.
	 */
	public static final class_9139<class_9129, CollectionCompletedS2CPayload> STREAM_CODEC =
		class_9139.method_56435(
			class_9135.field_48554,
			CollectionCompletedS2CPayload::nodeId,
			class_9135.field_48554,
			CollectionCompletedS2CPayload::labelKey,
			CollectionCompletedS2CPayload::new
		);

	@Override
	public class_8710.class_9154<CollectionCompletedS2CPayload> method_56479() {
		return TYPE;
	}
}
