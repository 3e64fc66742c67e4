/*
 * Describes a content source by namespace and display name, with the sections it offers; OVERVIEW
 * counts as supported for every source.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.List;

public record CatalogSource(
        String namespace,
        String displayName,
        boolean isMinecraft,
        List<SourceSection> sections
) {
    public CatalogSource {
        sections = sections == null ? List.of() : List.copyOf(sections);
    }

    public boolean supports(SourceSection section) {
        return section == SourceSection.OVERVIEW || sections.contains(section);
    }
}
