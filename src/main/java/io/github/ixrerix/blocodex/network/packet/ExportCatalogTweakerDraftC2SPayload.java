/*
 * Asks the server to export the catalog tweaker draft. With no fields, the codec wraps one shared
 * instance and sends no data, so the payload's arrival under its own id is the whole request.
 */
package io.github.ixrerix.blocodex.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ExportCatalogTweakerDraftC2SPayload() implements class_8710 {
	public static final class_8710.class_9154<ExportCatalogTweakerDraftC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "export_catalog_tweaker_draft")
	);

	public static final class_9139<class_9129, ExportCatalogTweakerDraftC2SPayload> STREAM_CODEC =
		class_9139.method_56431(new ExportCatalogTweakerDraftC2SPayload());

	@Override
	public class_8710.class_9154<ExportCatalogTweakerDraftC2SPayload> method_56479() {
		return TYPE;
	}
}
