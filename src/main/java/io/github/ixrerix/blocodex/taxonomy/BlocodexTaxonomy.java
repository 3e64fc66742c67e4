/*
 * Holds a loaded taxonomy as read-only snapshots of its facets, root nodes and id-keyed lookup
 * tables, and answers lookups, child listings, ancestry checks and paths from them. A node may
 * have several parents, so the structure is a graph rather than a tree: childrenByParentId gives
 * the downward edges, and each node's parentIds give the upward ones.
 */
package io.github.ixrerix.blocodex.taxonomy;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class BlocodexTaxonomy {
	private final List<TaxonomyFacet> facets;
	private final List<TaxonomyNode> roots;
	private final Map<String, TaxonomyFacet> facetsById;
	private final Map<String, TaxonomyNode> nodesById;
	/**
	 * Keyed by parent id; a node with several parents appears in the list of each one.
	 */
	private final Map<String, List<TaxonomyNode>> childrenByParentId;

	public BlocodexTaxonomy(
		List<TaxonomyFacet> facets,
		List<TaxonomyNode> roots,
		Map<String, TaxonomyFacet> facetsById,
		Map<String, TaxonomyNode> nodesById,
		Map<String, List<TaxonomyNode>> childrenByParentId
	) {
		this.facets = List.copyOf(facets);
		this.roots = List.copyOf(roots);
		this.facetsById = Collections.unmodifiableMap(new LinkedHashMap<>(facetsById));
		this.nodesById = Collections.unmodifiableMap(new LinkedHashMap<>(nodesById));
		// Each child list is copied as well, so later edits to the caller's lists or maps do not
		// show through; insertion order is kept.
		LinkedHashMap<String, List<TaxonomyNode>> orderedChildren = new LinkedHashMap<>();
		for (Map.Entry<String, List<TaxonomyNode>> entry : childrenByParentId.entrySet()) {
			orderedChildren.put(entry.getKey(), List.copyOf(entry.getValue()));
		}
		this.childrenByParentId = Collections.unmodifiableMap(orderedChildren);
	}

	public static BlocodexTaxonomy empty() {
		return new BlocodexTaxonomy(List.of(), List.of(), Map.of(), Map.of(), Map.of());
	}

	public Collection<TaxonomyFacet> facets() {
		return this.facets;
	}

	public List<String> facetIdsInOrder() {
		List<String> orderedFacetIds = new ArrayList<>(this.facets.size());
		for (TaxonomyFacet facet : this.facets) {
			orderedFacetIds.add(facet.id());
		}

		return List.copyOf(orderedFacetIds);
	}

	public Collection<TaxonomyNode> roots() {
		return this.roots;
	}

	public Optional<TaxonomyFacet> findFacet(String facetId) {
		return Optional.ofNullable(this.facetsById.get(facetId));
	}

	public Optional<TaxonomyNode> findNode(String nodeId) {
		return Optional.ofNullable(this.nodesById.get(nodeId));
	}

	public boolean contains(String nodeId) {
		return this.nodesById.containsKey(nodeId);
	}

	/**
	 * Unknown ids and nodes without children both give an empty list.
	 */
	public List<TaxonomyNode> childrenOf(String nodeId) {
		return this.childrenByParentId.getOrDefault(nodeId, List.of());
	}

	public boolean hasChildren(String nodeId) {
		return !this.childrenOf(nodeId).isEmpty();
	}

	/**
	 * True when the two ids are equal or ancestorId is reached by following any parent link
	 * upward.
	 */
	public boolean isDescendantOrSelf(String nodeId, String ancestorId) {
		if (nodeId == null || ancestorId == null) {
			return false;
		}

		if (ancestorId.equals(nodeId)) {
			return true;
		}

		TaxonomyNode startNode = this.nodesById.get(nodeId);
		if (startNode == null) {
			return false;
		}

		// Breadth-first walk over all parents: for node A with parents [B, C] and C under facet:x,
		// it checks B, then C, then facet:x, and returns true there.
		ArrayDeque<String> frontier = new ArrayDeque<>(startNode.parentIds());
		Set<String> visited = new LinkedHashSet<>();

		while (!frontier.isEmpty()) {
			String currentId = frontier.removeFirst();
			// Skipping ids already seen avoids repeated work on shared ancestors and ends the walk
			// even if parent links form a loop.
			if (!visited.add(currentId)) {
				continue;
			}

			if (ancestorId.equals(currentId)) {
				return true;
			}

			TaxonomyNode currentNode = this.nodesById.get(currentId);
			// Parent ids with no registered node are still compared but not expanded.
			if (currentNode != null) {
				frontier.addAll(currentNode.parentIds());
			}
		}

		return false;
	}

	/**
	 * Follows only the first parent of each node, giving one chain from the top down to the node;
	 * an unknown nodeId gives an empty list.
	 */
	public List<TaxonomyNode> pathFor(String nodeId) {
		List<TaxonomyNode> path = new ArrayList<>();
		String currentId = nodeId;

		while (currentId != null) {
			TaxonomyNode node = this.nodesById.get(currentId);
			if (node == null) {
				break;
			}

			path.addFirst(node);
			currentId = node.parentId();
		}

		return List.copyOf(path);
	}
}
