/*
 * Maps an item id to one of the category strings declared here by matching the id's path, with any
 * namespace prefix removed, against fixed name sets and suffix sets. resolve tries the redstone,
 * tool, combat and food tests in that order and falls back to ingredients, so an id that matches
 * several sets takes the first match. The four block categories are accepted by isKnownCategory
 * and knownCategories, but resolve never returns them. All members are static and the class holds
 * no mutable state.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Set;

public final class ItemCategoryResolver {
    /**
     * The same nine category strings are listed again in isKnownCategory and knownCategories, so
     * adding a category means updating all three places.
     */
    public static final String BUILDING_BLOCKS = "building_blocks";
    public static final String COLORED_BLOCKS = "colored_blocks";
    public static final String NATURAL_BLOCKS = "natural_blocks";
    public static final String FUNCTIONAL_BLOCKS = "functional_blocks";
    public static final String REDSTONE = "redstone";
    public static final String TOOLS_UTILITIES = "tools_utilities";
    public static final String COMBAT = "combat";
    public static final String FOOD_DRINKS = "food_drinks";
    public static final String INGREDIENTS = "ingredients";

    /**
     * Exact paths tested first by resolve, so an entry here wins over every later set; for example
     * string resolves to redstone.
     */
    private static final Set<String> REDSTONE_ITEMS = Set.of(
            "redstone",
            "redstone_torch",
            "comparator",
            "repeater",
            "lever",
            "target",
            "observer",
            "piston",
            "sticky_piston",
            "dispenser",
            "dropper",
            "hopper",
            "activator_rail",
            "detector_rail",
            "powered_rail",
            "rail",
            "tripwire_hook",
            "string",
            "redstone_block",
            "daylight_detector",
            "sculk_sensor",
            "calibrated_sculk_sensor",
            "sculk_shrieker",
            "note_block",
            "tnt",
            "crafter",
            "copper_bulb"
    );
    /**
     * Matched with endsWith, so oak_button or a prefixed bulb such as exposed_copper_bulb counts
     * as redstone, while plain copper_bulb needs its exact entry above.
     */
    private static final Set<String> REDSTONE_ITEM_SUFFIXES = Set.of(
            "_button",
            "_pressure_plate",
            "_copper_bulb"
    );
    /**
     * _axe also matches every _pickaxe path, but both lead to the same category. Axes resolve to
     * tools and never to combat, because the tool test runs before the combat test.
     */
    private static final Set<String> TOOL_SUFFIXES = Set.of(
            "_pickaxe",
            "_axe",
            "_shovel",
            "_hoe"
    );
    private static final Set<String> TOOLS_EXACT = Set.of(
            "shears",
            "flint_and_steel",
            "compass",
            "recovery_compass",
            "spyglass",
            "clock",
            "fishing_rod",
            "carrot_on_a_stick",
            "warped_fungus_on_a_stick",
            "map",
            "filled_map",
            "name_tag",
            "lead",
            "book",
            "written_book",
            "writable_book",
            "enchanted_book",
            "bucket",
            "water_bucket",
            "lava_bucket",
            "milk_bucket",
            "powder_snow_bucket",
            "axolotl_bucket",
            "cod_bucket",
            "salmon_bucket",
            "tropical_fish_bucket",
            "pufferfish_bucket",
            "tadpole_bucket",
            "saddle",
            "ender_pearl",
            "eye_of_ender",
            "ender_eye",
            "blaze_rod",
            "firework_rocket",
            "firework_star",
            "elytra",
            "bundle"
    );
    /**
     * Reached only when no redstone or tool set matched; for example diamond_sword gets combat
     * through _sword.
     */
    private static final Set<String> COMBAT_SUFFIXES = Set.of(
            "_sword",
            "_spear",
            "_helmet",
            "_chestplate",
            "_leggings",
            "_boots",
            "_horse_armor"
    );
    private static final Set<String> COMBAT_EXACT = Set.of(
            "bow",
            "crossbow",
            "trident",
            "shield",
            "arrow",
            "spectral_arrow",
            "tipped_arrow",
            "totem_of_undying",
            "mace"
    );
    /**
     * Food matches exact paths only, with no suffix list, so an unlisted food path falls through
     * to ingredients. Bucketed fish such as cod_bucket never get here because TOOLS_EXACT catches
     * them first.
     */
    private static final Set<String> FOOD_EXACT = Set.of(
            "apple",
            "golden_apple",
            "enchanted_golden_apple",
            "bread",
            "cookie",
            "pumpkin_pie",
            "melon_slice",
            "cake",
            "dried_kelp",
            "beef",
            "cooked_beef",
            "porkchop",
            "cooked_porkchop",
            "chicken",
            "cooked_chicken",
            "cod",
            "cooked_cod",
            "salmon",
            "cooked_salmon",
            "mutton",
            "cooked_mutton",
            "rabbit",
            "cooked_rabbit",
            "tropical_fish",
            "pufferfish",
            "carrot",
            "golden_carrot",
            "potato",
            "baked_potato",
            "poisonous_potato",
            "beetroot",
            "beetroot_soup",
            "sweet_berries",
            "glow_berries",
            "chorus_fruit",
            "mushroom_stew",
            "rabbit_stew",
            "suspicious_stew",
            "honey_bottle",
            "spider_eye",
            "fermented_spider_eye",
            "rotten_flesh",
            "ominous_bottle"
    );

    private ItemCategoryResolver() {

    }

    /**
     * Example: minecraft:iron_pickaxe strips to iron_pickaxe, matches no redstone set, then
     * matches _pickaxe and returns tools_utilities; minecraft:gravel matches nothing and returns
     * ingredients. itemId must not be null, since stripNamespace calls indexOf on it.
     */
    public static String resolve(String itemId) {
        String path = stripNamespace(itemId);
        if (isRedstoneItem(path)) {
            return REDSTONE;
        }
        if (isToolItem(path)) {
            return TOOLS_UTILITIES;
        }
        if (isCombatItem(path)) {
            return COMBAT;
        }
        if (isFoodItem(path)) {
            return FOOD_DRINKS;
        }
        return INGREDIENTS;
    }

    /**
     * Only spawn egg paths are excluded, judged after the namespace is removed, so
     * minecraft:cow_spawn_egg returns true.
     */
    public static boolean isExcludedFromDex(String itemId) {
        return stripNamespace(itemId).endsWith("_spawn_egg");
    }

    /**
     * A switch on a String throws NullPointerException for a null category; any other unlisted
     * string, including one that differs only in case, gives false.
     */
    public static boolean isKnownCategory(String category) {
        return switch (category) {
            case BUILDING_BLOCKS, COLORED_BLOCKS, NATURAL_BLOCKS, FUNCTIONAL_BLOCKS, REDSTONE,
                    TOOLS_UTILITIES, COMBAT, FOOD_DRINKS, INGREDIENTS -> true;
            default -> false;
        };
    }

    /**
     * Built anew on each call as an immutable set whose iteration order is unspecified, so a
     * caller that needs a stable order must sort it.
     */
    public static Set<String> knownCategories() {
        return Set.of(
                BUILDING_BLOCKS,
                COLORED_BLOCKS,
                NATURAL_BLOCKS,
                FUNCTIONAL_BLOCKS,
                REDSTONE,
                TOOLS_UTILITIES,
                COMBAT,
                FOOD_DRINKS,
                INGREDIENTS
        );
    }

    private static boolean isRedstoneItem(String path) {
        if (REDSTONE_ITEMS.contains(path)) {
            return true;
        }
        for (String suffix : REDSTONE_ITEM_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cuts at the first colon only: minecraft:stone gives stone, stone stays stone, and a:b:c
     * gives b:c.
     */
    private static String stripNamespace(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private static boolean isToolItem(String path) {
        if (TOOLS_EXACT.contains(path)) {
            return true;
        }
        for (String suffix : TOOL_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCombatItem(String path) {
        if (COMBAT_EXACT.contains(path)) {
            return true;
        }
        for (String suffix : COMBAT_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFoodItem(String path) {
        return FOOD_EXACT.contains(path);
    }
}
