/*
 * Node kinds: synthetic facet root, non-assignable group, assignable category.
 */
package io.github.ixrerix.blocodex.taxonomy;

public enum TaxonomyNodeType {
	FACET_ROOT,
	GROUP,
	CATEGORY
}
