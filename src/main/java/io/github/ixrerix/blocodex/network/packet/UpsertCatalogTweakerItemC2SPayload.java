/*
 * Carries an item id and a JSON entry string from client to server, written and read in that
 * order. Neither is checked or parsed by the record, so resolving the id and reading the JSON are
 * the receiving handler's job.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UpsertCatalogTweakerItemC2SPayload(String itemId, String entryJson) implements class_8710 {
	public static final class_8710.class_9154<UpsertCatalogTweakerItemC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "upsert_catalog_tweaker_item")
	);

	public static final class_9139<class_9129, UpsertCatalogTweakerItemC2SPayload> STREAM_CODEC =
		class_9139.method_56435(
			class_9135.field_48554,
			UpsertCatalogTweakerItemC2SPayload::itemId,
			class_9135.field_48554,
			UpsertCatalogTweakerItemC2SPayload::entryJson,
			UpsertCatalogTweakerItemC2SPayload::new
		);

	@Override
	public class_8710.class_9154<UpsertCatalogTweakerItemC2SPayload> method_56479() {
		return TYPE;
	}
}
