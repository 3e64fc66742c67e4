/*
 * Asks the server to validate the catalog tweaker draft. The record carries no data, so its codec
 * wraps a single shared instance. Any validation results have to come back in a separate payload.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ValidateCatalogTweakerDraftC2SPayload() implements class_8710 {
	public static final class_8710.class_9154<ValidateCatalogTweakerDraftC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "validate_catalog_tweaker_draft")
	);

	public static final class_9139<class_9129, ValidateCatalogTweakerDraftC2SPayload> STREAM_CODEC =
		class_9139.method_56431(new ValidateCatalogTweakerDraftC2SPayload());

	@Override
	public class_8710.class_9154<ValidateCatalogTweakerDraftC2SPayload> method_56479() {
		return TYPE;
	}
}
