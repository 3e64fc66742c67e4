/*
 * Record of one facet: its id, label key and display position.
 */
package io.github.ixrerix.blocodex.taxonomy;

public record TaxonomyFacet(String id, String labelKey, int sortOrder) {
}
