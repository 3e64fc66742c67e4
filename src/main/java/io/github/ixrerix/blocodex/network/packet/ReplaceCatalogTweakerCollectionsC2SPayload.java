/*
 * Carries one JSON string of collections from client to server. The record neither parses nor
 * checks it, so malformed JSON arrives unchanged and any checking falls to the receiving handler.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ReplaceCatalogTweakerCollectionsC2SPayload(String collectionsJson) implements class_8710 {
	public static final class_8710.class_9154<ReplaceCatalogTweakerCollectionsC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "replace_catalog_tweaker_collections")
	);

	/**
	 * A single-field codec: the string is read and passed straight to the constructor.
	 */
	public static final class_9139<class_9129, ReplaceCatalogTweakerCollectionsC2SPayload> STREAM_CODEC =
		class_9139.method_56434(
			class_9135.field_48554,
			ReplaceCatalogTweakerCollectionsC2SPayload::collectionsJson,
			ReplaceCatalogTweakerCollectionsC2SPayload::new
		);

	@Override
	public class_8710.class_9154<ReplaceCatalogTweakerCollectionsC2SPayload> method_56479() {
		return TYPE;
	}
}
