/*
 * Sends the client the catalog tweaker state: an authorized flag, the draft and applied draft JSON
 * with their revision numbers, a list of validation errors, a message and an export path. The
 * compact constructor normalizes these values before the codec or any caller reads them.
 */
package io.github.ixrerix.blocodex.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CatalogTweakerStateS2CPayload(
	boolean authorized,
	String draftJson,
	String appliedDraftJson,
	int draftRevision,
	int appliedRevision,
	List<String> validationErrors,
	String message,
	String exportPath
) implements class_8710 {
	public static final class_8710.class_9154<CatalogTweakerStateS2CPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "catalog_tweaker_state")
	);

	/**
	 * Each accessor is paired with its field codec, and decoded values reach the constructor in
	 * pair order. Adding or moving a field therefore means keeping these pairs in the same order
	 * as the record components.
	 */
	public static final class_9139<class_9129, CatalogTweakerStateS2CPayload> STREAM_CODEC =
		class_9139.method_65036(
			class_9135.field_48547,
			CatalogTweakerStateS2CPayload::authorized,
			class_9135.field_48554,
			CatalogTweakerStateS2CPayload::draftJson,
			class_9135.field_48554,
			CatalogTweakerStateS2CPayload::appliedDraftJson,
			class_9135.field_49675,
			CatalogTweakerStateS2CPayload::draftRevision,
			class_9135.field_49675,
			CatalogTweakerStateS2CPayload::appliedRevision,
			class_9135.method_56376(ArrayList::new, class_9135.field_48554),
			CatalogTweakerStateS2CPayload::validationErrors,
			class_9135.field_48554,
			CatalogTweakerStateS2CPayload::message,
			class_9135.field_48554,
			CatalogTweakerStateS2CPayload::exportPath,
			CatalogTweakerStateS2CPayload::new
		);

	/**
	 * Null strings become empty strings. The error list is copied into an immutable list, which
	 * throws if the list or any element is null. Decoding also passes through here, so the
	 * ArrayList built by the codec ends up unmodifiable.
	 */
	public CatalogTweakerStateS2CPayload {
		validationErrors = List.copyOf(validationErrors);
		message = message == null ? "" : message;
		exportPath = exportPath == null ? "" : exportPath;
		draftJson = draftJson == null ? "" : draftJson;
		appliedDraftJson = appliedDraftJson == null ? "" : appliedDraftJson;
	}

	@Override
	public class_8710.class_9154<CatalogTweakerStateS2CPayload> method_56479() {
		return TYPE;
	}
}
