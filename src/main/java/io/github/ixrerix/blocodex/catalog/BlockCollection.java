/*
 * Holds a tree of collection entries indexed by id, with children lists and roots built once in
 * the constructor and not changed afterwards. Any id that has no children counts as a leaf, and
 * only leaves are asked whether they match a block. Downward queries walk leaves breadth-first or
 * depth-first, while upward queries follow parentId links through the id index.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public final class BlockCollection {

	private final Map<String, CollectionEntry> byId = new LinkedHashMap<>();
	/**
	 * A key exists here only for an id that has at least one child, which is what hasChildren
	 * tests.
	 */
	private final Map<String, List<String>> childrenByParent = new LinkedHashMap<>();
	/**
	 * Entries with a null parent are roots. An entry whose parent id names no entry is neither a
	 * root nor reachable from one.
	 */
	private final List<String> roots = new ArrayList<>();

	/**
	 * Two passes are used so the index is filled before the structure is built. A duplicate id
	 * keeps only its last entry in the index but appears twice in roots or children.
	 */
	public BlockCollection(List<CollectionEntry> entries) {
		for (final var entry : entries) {
			this.byId.put(entry.id(), entry);
		}

		for (final var entry : entries) {
			if (entry.parentId() == null) {
				this.roots.add(entry.id());
			} else {
				this.childrenByParent.computeIfAbsent(entry.parentId(), ignored -> new ArrayList<>()).add(entry.id());
			}
		}
	}

	public static BlockCollection empty() {
		return new BlockCollection(List.of());
	}

	public List<String> roots() {
		return Collections.unmodifiableList(this.roots);
	}

	public Optional<CollectionEntry> findById(String id) {
		return Optional.ofNullable(this.byId.get(id));
	}

	public List<CollectionEntry> entries() {
		return List.copyOf(this.byId.values());
	}

	public List<String> childrenOf(String parentId) {
		return this.childrenByParent.getOrDefault(parentId, List.of());
	}

	public boolean hasChildren(String id) {
		return this.childrenByParent.containsKey(id);
	}

	/**
	 * Unknown ids also count as leaves, since they have no children.
	 */
	public boolean isLeaf(String id) {
		return !hasChildren(id);
	}

	/**
	 * Scans all entries in insertion order, returning the leaves whose matcher accepts the block.
	 */
	public List<String> matchingLeafCollections(String blockId) {
		final var result = new ArrayList<String>();
		for (final var entry : this.byId.values()) {
			if (isLeaf(entry.id()) && entry.matchesBlock(blockId)) {
				result.add(entry.id());
			}
		}
		return result;
	}

	/**
	 * Gives candidate blocks positions 0, 1, 2 and so on in depth-first leaf order, and the first
	 * position a block receives is kept. For example, leaf L1 explicit [b, a] followed by pattern
	 * leaf L2 matching a and c gives b=0, a=1, c=2. Candidates matched by no leaf are absent.
	 */
	public Map<String, Integer> orderingFor(String collectionId, Collection<String> candidateBlockIds) {
		final var candidates = new LinkedHashSet<>(candidateBlockIds);
		final var ordering = new LinkedHashMap<String, Integer>();

		visitLeavesInOrder(collectionId, leafId -> {
			final var entry = this.byId.get(leafId);
			if (entry == null) {
				return;
			}

			if (entry.hasExplicitBlockIds()) {
				for (final var blockId : entry.blockIds()) {
					if (candidates.contains(blockId) && !ordering.containsKey(blockId)) {
						// The current size works as the next index because only new keys are ever
						// added.
						ordering.put(blockId, ordering.size());
					}
				}
				return;
			}

			// Pattern leaves add their matches in alphabetical order.
			candidates.stream().filter(entry::matchesBlock).sorted(Comparator.naturalOrder()).forEach(blockId -> ordering.putIfAbsent(blockId, ordering.size()));
		});

		return Map.copyOf(ordering);
	}

	public boolean containsBlock(String collectionId, String blockId) {
		for (final var leafId : descendantLeaves(collectionId)) {
			final var entry = this.byId.get(leafId);
			if (entry != null && entry.matchesBlock(blockId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Breadth-first walk that collects leaves. An unknown or childless id returns just itself.
	 */
	public Set<String> descendantLeaves(String id) {
		final var result = new LinkedHashSet<String>();
		final var queue = new ArrayDeque<String>();
		queue.add(id);

		while (!queue.isEmpty()) {
			final var current = queue.poll();
			if (isLeaf(current)) {
				result.add(current);
				continue;
			}
			queue.addAll(childrenOf(current));
		}

		return result;
	}

	/**
	 * Starts with the given id and climbs parent links to the root; an unknown id yields only
	 * itself.
	 */
	public Set<String> selfAndAncestors(String collectionId) {
		final var result = new LinkedHashSet<String>();
		var current = collectionId;
		while (current != null) {
			result.add(current);
			final var entry = this.byId.get(current);
			current = entry != null ? entry.parentId() : null;
		}
		return result;
	}

	/**
	 * Climbs to the topmost id. If a parent id names no entry, that parent id is returned.
	 */
	public String rootAncestor(String collectionId) {
		var current = collectionId;
		while (true) {
			final var entry = this.byId.get(current);
			if (entry == null || entry.parentId() == null) {
				return current;
			}
			current = entry.parentId();
		}
	}

	/**
	 * Depth-first recursion that visits children in the order the entries were given, which fixes
	 * the order used by orderingFor.
	 */
	private void visitLeavesInOrder(String id, Consumer<String> leafConsumer) {
		if (isLeaf(id)) {
			leafConsumer.accept(id);
			return;
		}

		for (final var childId : childrenOf(id)) {
			visitLeavesInOrder(childId, leafConsumer);
		}
	}

}
