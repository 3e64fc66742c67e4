/*
 * Assigns one top-level category id to a block id by matching its path, with the namespace
 * removed, against fixed exact-name sets and suffix sets. The checks run in priority order:
 * colored, then redstone, then functional, then natural. The first match wins, and anything
 * unmatched falls back to building blocks. The lists are static and the class cannot be
 * instantiated, so resolve is pure and depends only on the id string.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Set;

public final class BlockCategoryResolver {

	// Category IDs
	public static final String BUILDING_BLOCKS = "building_blocks";
	public static final String COLORED_BLOCKS = "colored_blocks";
	public static final String NATURAL_BLOCKS = "natural_blocks";
	public static final String FUNCTIONAL_BLOCKS = "functional_blocks";
	public static final String REDSTONE = "redstone";
	public static final String TOOLS_UTILITIES = "tools_utilities";
	public static final String COMBAT = "combat";
	public static final String FOOD_DRINKS = "food_drinks";
	public static final String INGREDIENTS = "ingredients";

	// Color vocabulary shared by wool/carpet/bed/terracotta/concrete/banner/shulker/candle
	private static final Set<String> COLOR_PREFIXES = Set.of(
			"white", "orange", "magenta", "light_blue", "yellow", "lime",
			"pink", "gray", "light_gray", "cyan", "purple", "blue",
			"brown", "green", "red", "black");

	/**
	 * A path is colored only when removing one of these suffixes leaves exactly a color prefix.
	 * "light_blue_wool" strips to "light_blue" and matches, but "moss_carpet" strips to "moss" and
	 * falls through to the natural list.
	 */
	private static final Set<String> COLOR_SUFFIXES = Set.of(
			"_wool", "_carpet", "_bed", "_terracotta", "_concrete",
			"_concrete_powder", "_stained_glass", "_stained_glass_pane",
			"_banner", "_wall_banner", "_shulker_box", "_candle", "_candle_cake");

	/**
	 * These names are checked before the functional and natural lists, so redstone wins any
	 * overlap with them.
	 */
	private static final Set<String> REDSTONE_EXACT = Set.of(
			"redstone_wire", "redstone_torch", "redstone_wall_torch",
			"redstone_lamp", "piston", "sticky_piston", "moving_piston",
			"piston_head", "observer", "daylight_detector",
			"comparator", "powered_comparator", "unpowered_comparator",
			"repeater", "powered_repeater", "unpowered_repeater",
			"lever", "tripwire", "tripwire_hook",
			"dispenser", "dropper", "hopper", "tnt", "target", "note_block",
			"rail", "activator_rail", "detector_rail", "powered_rail",
			"sculk_sensor", "calibrated_sculk_sensor", "sculk_shrieker", "copper_bulb");

	/**
	 * A suffix matches any path ending with it, so "oak_button" and "stone_pressure_plate" resolve
	 * to redstone regardless of material.
	 */
	private static final Set<String> REDSTONE_SUFFIXES = Set.of(
			"_button", "_pressure_plate", "_copper_bulb");

	/**
	 * Anything listed here that is also colored or redstone never reaches this check.
	 */
	private static final Set<String> FUNCTIONAL_EXACT = Set.of(
			"crafting_table", "furnace", "lit_furnace", "blast_furnace",
			"lit_blast_furnace", "smoker", "lit_smoker",
			"campfire", "soul_campfire",
			"chest", "trapped_chest", "ender_chest", "barrel",
			"anvil", "chipped_anvil", "damaged_anvil", "grindstone",
			"loom", "smithing_table", "stonecutter", "cartography_table",
			"fletching_table", "lectern", "enchanting_table", "bookshelf", "chiseled_bookshelf",
			"torch", "soul_torch", "wall_torch", "soul_wall_torch",
			"lantern", "soul_lantern", "sea_lantern", "jack_o_lantern",
			"end_rod",
			"ochre_froglight", "verdant_froglight", "pearlescent_froglight",
			"cauldron", "water_cauldron", "lava_cauldron", "powder_snow_cauldron",
			"composter", "jukebox", "bell", "beacon", "conduit",
			"brewing_stand", "flower_pot", "respawn_anchor",
			"lodestone", "lightning_rod", "beehive", "spawner",
			"trial_spawner", "vault",
			"dragon_egg", "end_portal_frame",
			"command_block", "chain_command_block", "repeating_command_block",
			"structure_block", "structure_void", "jigsaw", "barrier", "light");

	/**
	 * Each of these four suffixes ends in "_sign", so "_sign" alone already matches every sign
	 * form.
	 */
	private static final Set<String> FUNCTIONAL_SUFFIXES = Set.of(
			"_sign", "_wall_sign", "_hanging_sign", "_wall_hanging_sign");

	/**
	 * This is checked last, so a natural name that also fits an earlier rule resolves to that
	 * earlier category.
	 */
	private static final Set<String> NATURAL_EXACT = Set.of(
			"dirt", "grass_block", "podzol", "mycelium", "coarse_dirt",
			"rooted_dirt", "mud", "muddy_mangrove_roots", "farmland", "dirt_path",
			"sand", "red_sand", "gravel", "clay", "packed_mud",
			"stone", "granite", "diorite", "andesite", "deepslate",
			"tuff", "calcite", "smooth_basalt", "magma_block", "obsidian", "crying_obsidian", "bedrock",
			"snow", "snow_block", "powder_snow", "ice", "frosted_ice", "packed_ice", "blue_ice",
			"water", "lava", "bubble_column",
			"dandelion", "torchflower", "open_eyeblossom", "closed_eyeblossom",
			"poppy", "blue_orchid", "allium", "azure_bluet",
			"red_tulip", "orange_tulip", "white_tulip", "pink_tulip",
			"oxeye_daisy", "cornflower", "lily_of_the_valley",
			"wither_rose", "sunflower", "lilac", "rose_bush", "peony",
			"pitcher_plant", "pitcher_crop", "chorus_plant", "chorus_flower",
			"short_grass", "tall_grass", "fern", "large_fern", "dead_bush",
			"seagrass", "tall_seagrass", "hanging_roots", "spore_blossom", "bamboo_sapling",
			"brown_mushroom", "red_mushroom", "mushroom_stem",
			"brown_mushroom_block", "red_mushroom_block",
			"crimson_fungus", "warped_fungus", "nether_wart",
			"vine", "weeping_vines", "weeping_vines_plant",
			"twisting_vines", "twisting_vines_plant",
			"cave_vines", "cave_vines_plant",
			"moss_carpet", "moss_block", "glow_lichen",
			"big_dripleaf", "big_dripleaf_stem", "small_dripleaf",
			"azalea", "flowering_azalea", "azalea_leaves", "flowering_azalea_leaves",
			"kelp", "kelp_plant", "sea_pickle", "sponge", "wet_sponge",
			"lily_pad", "dried_kelp_block",
			"brain_coral_block", "bubble_coral_block", "fire_coral_block",
			"horn_coral_block", "tube_coral_block", "dead_brain_coral_block",
			"dead_bubble_coral_block", "dead_fire_coral_block",
			"dead_horn_coral_block", "dead_tube_coral_block",
			"sculk", "sculk_vein", "sculk_catalyst",
			"netherrack", "soul_sand", "soul_soil", "basalt", "polished_basalt",
			"blackstone", "nether_wart_block", "warped_wart_block",
			"crimson_nylium", "warped_nylium",
			"crimson_roots", "warped_roots", "nether_sprouts", "shroomlight",
			"end_stone",
			"wheat", "carrots", "potatoes", "beetroots", "sweet_berry_bush",
			"cocoa", "pumpkin", "carved_pumpkin", "melon",
			"melon_stem", "pumpkin_stem", "attached_melon_stem", "attached_pumpkin_stem",
			"cactus", "sugar_cane", "bee_nest");

	/**
	 * "_coral" catches coral plants such as "dead_brain_coral". Coral blocks end in "_coral_block"
	 * and rely on the exact list above.
	 */
	private static final Set<String> NATURAL_SUFFIXES = Set.of(
			"_leaves", "_sapling", "_coral_fan", "_coral_wall_fan", "_coral");

	private BlockCategoryResolver() {
	}

	/**
	 * For example, "minecraft:white_candle" becomes the path "white_candle" and resolves to
	 * colored. "minecraft:sea_lantern" resolves to functional before natural is tried.
	 * "minecraft:stripped_oak_log" matches nothing and resolves to building blocks.
	 */
	public static String resolve(String blockId) {
		final var path = stripNamespace(blockId);

		if (isColoredBlock(path)) {
			return COLORED_BLOCKS;
		}
		if (isRedstoneBlock(path)) {
			return REDSTONE;
		}
		if (isFunctionalBlock(path)) {
			return FUNCTIONAL_BLOCKS;
		}
		if (isNaturalBlock(path)) {
			return NATURAL_BLOCKS;
		}
		return BUILDING_BLOCKS;
	}

	private static String stripNamespace(String id) {
		final var colon = id.indexOf(':');
		// Only the part after the first colon is kept; an id without a colon is used unchanged.
		return colon >= 0 ? id.substring(colon + 1) : id;
	}

	private static boolean isColoredBlock(String path) {
		// Special case: plain candle (no color prefix)
		if (path.equals("candle")) {
			return true;
		}
		// Glazed terracotta
		if (path.endsWith("_glazed_terracotta")) {
			return true;
		}
		// Every suffix is tried, so a longer suffix can still match after a shorter one fails.
		// "white_concrete_powder" does not end in "_concrete" but does end in "_concrete_powder",
		// which leaves "white".
		for (final var suffix : COLOR_SUFFIXES) {
			if (!path.endsWith(suffix)) {
				continue;
			}
			final var prefix = path.substring(0, path.length() - suffix.length());
			if (COLOR_PREFIXES.contains(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isRedstoneBlock(String path) {
		if (REDSTONE_EXACT.contains(path)) {
			return true;
		}
		for (final var suffix : REDSTONE_SUFFIXES) {
			if (path.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFunctionalBlock(String path) {
		if (FUNCTIONAL_EXACT.contains(path)) {
			return true;
		}
		for (final var suffix : FUNCTIONAL_SUFFIXES) {
			if (path.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isNaturalBlock(String path) {
		if (NATURAL_EXACT.contains(path)) {
			return true;
		}
		for (final var suffix : NATURAL_SUFFIXES) {
			if (path.endsWith(suffix)) {
				return true;
			}
		}
		// Logs / woods, except stripped variants
		if ((path.endsWith("_log") || path.endsWith("_wood")) && !path.startsWith("stripped_")) {
			return true;
		}
		return false;
	}
}
