/*
 * Loads the taxonomy from a bundled JSON resource with a facets array and a nodes array, and
 * assembles a BlocodexTaxonomy from it. Facets are read first, and each one gets a synthetic
 * FACET_ROOT node, so nodes read afterwards can fall back to their facet's root as parent. Each
 * node is then stored by id and appended to the child list of each of its parents, in JSON order.
 */
package io.github.ixrerix.blocodex.taxonomy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.github.ixrerix.blocodex.Blocodex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BlocodexTaxonomyBuilder {
	private static final String TAXONOMY_RESOURCE_PATH = "/data/blocodex/catalog/blockodex_categories.json";

	private BlocodexTaxonomyBuilder() {
	}

	/**
	 * A missing resource, malformed JSON, or a value of the wrong JSON type (Gson's getAs methods
	 * throw IllegalStateException), yields an empty taxonomy instead of an exception.
	 */
	public static BlocodexTaxonomy bootstrap() {
		InputStream inputStream = BlocodexTaxonomyBuilder.class.getResourceAsStream(TAXONOMY_RESOURCE_PATH);
		if (inputStream == null) {
			Blocodex.LOGGER.warn("Blocodex taxonomy resource not found at {}", TAXONOMY_RESOURCE_PATH);
			return BlocodexTaxonomy.empty();
		}

		// Closing the reader also closes the resource stream.
		try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			JsonObject rootObject = JsonParser.parseReader(reader).getAsJsonObject();
			List<TaxonomyFacet> facets = readFacets(rootObject.getAsJsonArray("facets"));

			Map<String, TaxonomyFacet> facetsById = new LinkedHashMap<>();
			Map<String, TaxonomyNode> nodesById = new LinkedHashMap<>();
			Map<String, List<TaxonomyNode>> childrenByParentId = new LinkedHashMap<>();
			List<TaxonomyNode> roots = new ArrayList<>();

			for (TaxonomyFacet facet : facets) {
				facetsById.put(facet.id(), facet);
				// Facet roots have no parents and are not assignable; their id comes from
				// facetRootId so that child lookups can find them.
				TaxonomyNode facetRoot = new TaxonomyNode(facetRootId(facet.id()), facet.labelKey(), List.of(), TaxonomyNodeType.FACET_ROOT, false, facet.id());
				nodesById.put(facetRoot.id(), facetRoot);
				roots.add(facetRoot);
			}

			JsonArray nodesArray = rootObject.getAsJsonArray("nodes");
			for (JsonElement nodeElement : nodesArray) {
				TaxonomyNode node = readNode(nodeElement.getAsJsonObject(), facetsById);
				nodesById.put(node.id(), node);

				for (String parentId : node.parentIds()) {
					childrenByParentId.computeIfAbsent(parentId, ignored -> new ArrayList<>()).add(node);
				}
			}

			// Orders roots by facet sortOrder, which is the facet's index in the JSON facets
			// array.
			roots.sort(Comparator.comparing(node -> facetsById.get(node.facetId()).sortOrder()));
			return new BlocodexTaxonomy(facets, roots, facetsById, nodesById, childrenByParentId);
		} catch (IllegalStateException | JsonParseException | IOException exception) {
			Blocodex.LOGGER.warn("Blocodex taxonomy could not be loaded.", exception);
			return BlocodexTaxonomy.empty();
		}
	}

	/**
	 * Builds the id of a facet's root node; for example, "color" gives "facet:color".
	 */
	public static String facetRootId(String facetId) {
		return "facet:" + facetId;
	}

	private static List<TaxonomyFacet> readFacets(JsonArray facetsArray) {
		List<TaxonomyFacet> facets = new ArrayList<>();
		// The array index becomes sortOrder, so facets sort in file order.
		for (int index = 0; index < facetsArray.size(); index++) {
			JsonObject facetJson = facetsArray.get(index).getAsJsonObject();

			facets.add(new TaxonomyFacet(
				facetJson.get("id").getAsString(),
				facetJson.get("label_key").getAsString(),
				index
			));
		}

		return List.copyOf(facets);
	}

	private static TaxonomyNode readNode(JsonObject nodeJson, Map<String, TaxonomyFacet> facetsById) {
		String id = nodeJson.get("id").getAsString();
		String labelKey = nodeJson.get("label_key").getAsString();
		String facetId = nodeJson.get("facet_id").getAsString();
		// A missing assignable key means true.
		boolean assignable = !nodeJson.has("assignable") || nodeJson.get("assignable").getAsBoolean();

		List<String> parentIds = new ArrayList<>();
		// A parents array takes precedence over a single parent_id; when both are present,
		// parent_id is ignored.
		if (nodeJson.has("parents")) {
			JsonArray parentArray = nodeJson.getAsJsonArray("parents");
			for (JsonElement parentElement : parentArray) {
				parentIds.add(parentElement.getAsString());
			}
		} else if (nodeJson.has("parent_id")) {
			parentIds.add(nodeJson.get("parent_id").getAsString());
		}

		// Nodes without explicit parents hang directly under their facet's root
		if (parentIds.isEmpty()) {
			// Example: a node with facet_id "color" and no parent keys gets parentIds
			// ["facet:color"].
			TaxonomyFacet facet = facetsById.get(facetId);
			parentIds.add(facetRootId(facet.id()));
		}

		// Assignable nodes become CATEGORY and others GROUP; FACET_ROOT is set only for the
		// synthetic facet roots.
		TaxonomyNodeType type = assignable ? TaxonomyNodeType.CATEGORY : TaxonomyNodeType.GROUP;

		return new TaxonomyNode(id, labelKey, parentIds, type, assignable, facetId);
	}
}
