/*
 * Immutable node record whose parentIds is never null; the first entry counts as the primary
 * parent, and an empty list marks a root.
 */
package io.github.ixrerix.blocodex.taxonomy;

import java.util.List;

public record TaxonomyNode(String id, String labelKey, List<String> parentIds, TaxonomyNodeType type, boolean assignable, String facetId) {
	public TaxonomyNode {
		parentIds = parentIds == null ? List.of() : List.copyOf(parentIds);
	}

	public boolean isRoot() {
		return this.parentIds.isEmpty();
	}

	public String parentId() {
		return this.parentIds.isEmpty() ? null : this.parentIds.getFirst();
	}
}
