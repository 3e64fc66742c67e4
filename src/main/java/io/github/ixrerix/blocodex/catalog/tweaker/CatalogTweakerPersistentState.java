/*
 * Persists the tweaker's working draft and last applied draft as JSON text, together with two
 * revision counters and the latest validation messages. CODEC stores them under the
 * "blocodex_catalog_tweaker" key through TYPE, and get looks the instance up for a server. Drafts
 * are decoded through CatalogTweakerJson on every draft() or appliedDraft() call, so blank or
 * broken text gives an empty draft rather than an error. Every mutator ends with method_80 after
 * changing fields.
 */
package io.github.ixrerix.blocodex.catalog.tweaker;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class CatalogTweakerPersistentState extends class_18 {
    /**
     * Every field is optional with a default matching the no-argument constructor, so saved data
     * missing any key still decodes.
     */
    private static final Codec<CatalogTweakerPersistentState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("draft_json", "").forGetter(CatalogTweakerPersistentState::draftJson),
            Codec.STRING.optionalFieldOf("applied_draft_json", "").forGetter(CatalogTweakerPersistentState::appliedDraftJson),
            Codec.INT.optionalFieldOf("draft_revision", 0).forGetter(CatalogTweakerPersistentState::draftRevision),
            Codec.INT.optionalFieldOf("applied_revision", 0).forGetter(CatalogTweakerPersistentState::appliedRevision),
            Codec.list(Codec.STRING).optionalFieldOf("validation_errors", List.of()).forGetter(CatalogTweakerPersistentState::validationErrors)
    ).apply(instance, CatalogTweakerPersistentState::new));
    /**
     * TYPE bundles the storage key, the factory for a fresh state and CODEC; get passes it to the
     * lookup chain.
     */
    private static final class_10741<CatalogTweakerPersistentState> TYPE = new class_10741<>(
            "blocodex_catalog_tweaker",
            CatalogTweakerPersistentState::new,
            CODEC,
            class_4284.field_19212
    );

    private String draftJson;
    private String appliedDraftJson;
    private int draftRevision;
    private int appliedRevision;
    private List<String> validationErrors;

    public CatalogTweakerPersistentState() {
        this("", "", 0, 0, List.of());
    }

    private CatalogTweakerPersistentState(String draftJson, String appliedDraftJson, int draftRevision, int appliedRevision, List<String> validationErrors) {
        // Null strings become empty strings, so the JSON accessors never return null and fromJson
        // treats them as blank.
        this.draftJson = draftJson == null ? "" : draftJson;
        this.appliedDraftJson = appliedDraftJson == null ? "" : appliedDraftJson;
        this.draftRevision = draftRevision;
        this.appliedRevision = appliedRevision;
        // List.copyOf stores an unmodifiable list and throws on a null list or a null element, as
        // it does in every mutator.
        this.validationErrors = List.copyOf(validationErrors);
    }

    public static CatalogTweakerPersistentState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    public CatalogTweakerDraft draft() {
        return CatalogTweakerJson.fromJson(this.draftJson);
    }

    public CatalogTweakerDraft appliedDraft() {
        return CatalogTweakerJson.fromJson(this.appliedDraftJson);
    }

    public String draftJson() {
        return this.draftJson;
    }

    public String appliedDraftJson() {
        return this.appliedDraftJson;
    }

    public int draftRevision() {
        return this.draftRevision;
    }

    public int appliedRevision() {
        return this.appliedRevision;
    }

    public List<String> validationErrors() {
        return this.validationErrors;
    }

    public void replaceDraft(CatalogTweakerDraft draft, List<String> errors) {
        this.draftJson = CatalogTweakerJson.toJson(draft);
        // Each draft edit bumps draftRevision; it is never reset, so it counts edits since the
        // state was first created.
        this.draftRevision++;
        this.validationErrors = List.copyOf(errors);
        this.method_80();
    }

    /**
     * Only the messages change here; neither revision counter moves.
     */
    public void updateValidationErrors(List<String> errors) {
        this.validationErrors = List.copyOf(errors);
        this.method_80();
    }

    public void resetDraft(CatalogTweakerDraft draft, List<String> errors) {
        this.draftJson = CatalogTweakerJson.toJson(draft);
        this.validationErrors = List.copyOf(errors);
        // Same effect as replaceDraft: new JSON, new errors and one more revision.
        this.draftRevision++;
        this.method_80();
    }

    /**
     * The applied JSON is also copied into draftJson, and appliedRevision catches up to
     * draftRevision without incrementing it. Example: after five edits draftRevision is 5;
     * applying sets appliedRevision to 5, and the next replaceDraft makes draftRevision 6, so the
     * two differ until the next apply.
     */
    public void markApplied(CatalogTweakerDraft draft, List<String> errors) {
        this.appliedDraftJson = CatalogTweakerJson.toJson(draft);
        this.draftJson = this.appliedDraftJson;
        this.appliedRevision = this.draftRevision;
        this.validationErrors = List.copyOf(errors);
        this.method_80();
    }
}
