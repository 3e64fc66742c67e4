/*
 * Carries one JSON string, the applied catalog draft, from server to client. The codec writes and
 * reads that single field and rebuilds the record through its constructor on decode, and
 * method_56479 returns the shared TYPE.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AppliedCatalogDraftS2CPayload(String appliedDraftJson) implements class_8710 {
	public static final class_8710.class_9154<AppliedCatalogDraftS2CPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "sync_applied_catalog_draft")
	);

	public static final class_9139<class_9129, AppliedCatalogDraftS2CPayload> STREAM_CODEC = class_9139.method_56434(
		class_9135.field_48554,
		AppliedCatalogDraftS2CPayload::appliedDraftJson,
		AppliedCatalogDraftS2CPayload::new
	);

	@Override
	public class_8710.class_9154<AppliedCatalogDraftS2CPayload> method_56479() {
		return TYPE;
	}
}
