/*
 * Carries a block id and a JSON entry string from client to server, written and read in that
 * order. Both stay raw strings here, so matching the id to a block and parsing the JSON are left
 * to whoever handles the payload.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UpsertCatalogTweakerBlockC2SPayload(String blockId, String entryJson) implements class_8710 {
	public static final class_8710.class_9154<UpsertCatalogTweakerBlockC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "upsert_catalog_tweaker_block")
	);

	public static final class_9139<class_9129, UpsertCatalogTweakerBlockC2SPayload> STREAM_CODEC =
		class_9139.method_56435(
			class_9135.field_48554,
			UpsertCatalogTweakerBlockC2SPayload::blockId,
			class_9135.field_48554,
			UpsertCatalogTweakerBlockC2SPayload::entryJson,
			UpsertCatalogTweakerBlockC2SPayload::new
		);

	@Override
	public class_8710.class_9154<UpsertCatalogTweakerBlockC2SPayload> method_56479() {
		return TYPE;
	}
}
