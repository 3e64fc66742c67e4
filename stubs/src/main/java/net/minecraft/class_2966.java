// Stand-in for Minecraft's Bootstrap (intermediary class_2966): registers the stand-in blocks, items, families and block tags.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_2966 {
    private static boolean initialized;

    private class_2966() {
    }

    /**
     * Registers only this fixed set of blocks, items, families and tags; the game's bootstrap sets
     * up every built-in registry.
     */
    public static synchronized void method_12851() {
        if (initialized) {
            return;
        }
        initialized = true;
        Set<String> opaque = Set.of("stone", "granite", "cobblestone", "stone_bricks", "oak_log", "oak_planks", "dirt",
                "grass_block", "sand", "white_wool", "red_wool", "obsidian", "netherrack", "end_stone", "piston",
                "crafting_table", "furnace");
        for (String path : List.of("air", "stone", "granite", "cobblestone", "stone_bricks", "oak_log", "oak_planks",
                "oak_stairs", "oak_slab", "oak_fence", "oak_fence_gate", "oak_door", "oak_trapdoor", "oak_button",
                "oak_pressure_plate", "oak_sign", "oak_wall_sign", "oak_leaves", "oak_sapling", "cobblestone_stairs",
                "cobblestone_slab", "cobblestone_wall", "stone_stairs", "stone_slab", "stone_button",
                "stone_pressure_plate", "dirt", "grass_block", "sand", "glass", "white_wool", "red_wool", "torch",
                "wall_torch", "water", "lava", "ice", "obsidian", "netherrack", "end_stone", "redstone_wire", "lever",
                "piston", "chest", "crafting_table", "furnace", "dandelion")) {
            class_2248 block = path.equals("water") || path.equals("lava") ? new class_2404()
                    : new class_2248(opaque.contains(path), path.equals("air"));
            class_7923.field_41175.register(class_2960.method_60656(path), block);
        }

        class_7922<class_1792> items = class_7923.field_41178;
        items.register(class_2960.method_60656("air"), class_1802.field_8162);
        Set<String> withoutItem = Set.of("air", "water", "lava", "wall_torch", "oak_wall_sign");
        for (class_2248 block : class_7923.field_41175) {
            String path = class_7923.field_41175.method_10221(block).method_12832();
            if (!withoutItem.contains(path)) {
                items.register(class_2960.method_60656(path.equals("redstone_wire") ? "redstone" : path), new class_1747(block));
            }
        }
        // As in the game, the wall variants give the item of their standing block.
        block("wall_torch").item = block("torch").item;
        block("oak_wall_sign").item = block("oak_sign").item;
        for (String path : List.of("diamond_sword", "iron_pickaxe", "bread", "pig_spawn_egg", "stick")) {
            items.register(class_2960.method_60656(path), new class_1792(path.equals("diamond_sword") || path.equals("iron_pickaxe") ? 1 : 64));
        }

        family("oak_planks", Map.of(class_5794.class_5796.STAIRS, "oak_stairs", class_5794.class_5796.SLAB, "oak_slab",
                class_5794.class_5796.FENCE, "oak_fence", class_5794.class_5796.FENCE_GATE, "oak_fence_gate",
                class_5794.class_5796.DOOR, "oak_door", class_5794.class_5796.TRAPDOOR, "oak_trapdoor",
                class_5794.class_5796.BUTTON, "oak_button", class_5794.class_5796.PRESSURE_PLATE, "oak_pressure_plate",
                class_5794.class_5796.SIGN, "oak_sign", class_5794.class_5796.WALL_SIGN, "oak_wall_sign"));
        family("cobblestone", Map.of(class_5794.class_5796.STAIRS, "cobblestone_stairs",
                class_5794.class_5796.SLAB, "cobblestone_slab", class_5794.class_5796.WALL, "cobblestone_wall"));
        family("stone", Map.of(class_5794.class_5796.STAIRS, "stone_stairs", class_5794.class_5796.SLAB, "stone_slab",
                class_5794.class_5796.BUTTON, "stone_button", class_5794.class_5796.PRESSURE_PLATE, "stone_pressure_plate"));

        Map<class_6862<class_2248>, List<String>> tags = new HashMap<>();
        tags.put(class_3481.field_15475, List.of("oak_log"));
        tags.put(class_3481.field_15471, List.of("oak_planks"));
        tags.put(class_3481.field_15459, List.of("oak_stairs", "cobblestone_stairs", "stone_stairs"));
        tags.put(class_3481.field_15469, List.of("oak_slab", "cobblestone_slab", "stone_slab"));
        tags.put(class_3481.field_16584, List.of("oak_fence"));
        tags.put(class_3481.field_25147, List.of("oak_fence_gate"));
        tags.put(class_3481.field_15495, List.of("oak_door"));
        tags.put(class_3481.field_15487, List.of("oak_trapdoor"));
        tags.put(class_3481.field_15493, List.of("oak_button", "stone_button"));
        tags.put(class_3481.field_24076, List.of("oak_pressure_plate", "stone_pressure_plate"));
        tags.put(class_3481.field_15500, List.of("oak_sign", "oak_wall_sign"));
        tags.put(class_3481.field_15492, List.of("oak_wall_sign"));
        tags.put(class_3481.field_15504, List.of("cobblestone_wall"));
        tags.put(class_3481.field_15503, List.of("oak_leaves"));
        tags.put(class_3481.field_15462, List.of("oak_sapling"));
        tags.put(class_3481.field_20339, List.of("dandelion"));
        tags.put(class_3481.field_29822, List.of("dirt", "grass_block"));
        tags.put(class_3481.field_15466, List.of("sand"));
        tags.put(class_3481.field_15467, List.of("ice"));
        tags.put(class_3481.field_15481, List.of("white_wool", "red_wool"));
        tags.put(class_3481.field_15465, List.of("stone_bricks"));
        tags.put(class_3481.field_25806, List.of("stone", "granite"));
        tags.put(class_3481.field_25807, List.of("netherrack"));
        tags.put(class_3481.field_42968, List.of("sand"));
        // Tags are bound onto each block's entry straight from this table; the game binds block
        // tags when it loads data packs.
        for (class_2248 block : class_7923.field_41175) {
            String path = class_7923.field_41175.method_10221(block).method_12832();
            List<class_6862<class_2248>> blockTags = new ArrayList<>();
            tags.forEach((tag, members) -> {
                if (members.contains(path)) {
                    blockTags.add(tag);
                }
            });
            block.method_40142().method_40226(blockTags);
        }
    }

    // logMissing: the game reports missing translations only in development builds.
    public static void method_17598() {
    }

    private static class_2248 block(String path) {
        return class_7923.field_41175.method_63535(class_2960.method_60656(path));
    }

    private static void family(String base, Map<class_5794.class_5796, String> variants) {
        Map<class_5794.class_5796, class_2248> blocks = new EnumMap<>(class_5794.class_5796.class);
        variants.forEach((variant, path) -> blocks.put(variant, block(path)));
        class_5793.register(new class_5794(block(base), blocks));
    }
}
