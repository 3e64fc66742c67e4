// Stand-in for Minecraft's BlockTags (intermediary class_3481).
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_40105 = of("all_hanging_signs");
    public static final class_6862<class_2248> field_15501 = of("banners");
    public static final class_6862<class_2248> field_25807 = of("base_stone_nether");
    public static final class_6862<class_2248> field_25806 = of("base_stone_overworld");
    public static final class_6862<class_2248> field_16443 = of("beds");
    public static final class_6862<class_2248> field_15493 = of("buttons");
    public static final class_6862<class_2248> field_26984 = of("candle_cakes");
    public static final class_6862<class_2248> field_26983 = of("candles");
    public static final class_6862<class_2248> field_15461 = of("coral_blocks");
    public static final class_6862<class_2248> field_15483 = of("coral_plants");
    public static final class_6862<class_2248> field_15488 = of("corals");
    public static final class_6862<class_2248> field_20341 = of("crops");
    public static final class_6862<class_2248> field_29822 = of("dirt");
    public static final class_6862<class_2248> field_15495 = of("doors");
    public static final class_6862<class_2248> field_25147 = of("fence_gates");
    public static final class_6862<class_2248> field_16584 = of("fences");
    public static final class_6862<class_2248> field_21952 = of("fire");
    public static final class_6862<class_2248> field_20339 = of("flowers");
    public static final class_6862<class_2248> field_15470 = of("flower_pots");
    public static final class_6862<class_2248> field_15467 = of("ice");
    public static final class_6862<class_2248> field_61889 = of("lanterns");
    public static final class_6862<class_2248> field_15503 = of("leaves");
    public static final class_6862<class_2248> field_15475 = of("logs");
    public static final class_6862<class_2248> field_21953 = of("nylium");
    public static final class_6862<class_2248> field_15471 = of("planks");
    public static final class_6862<class_2248> field_21780 = of("portals");
    public static final class_6862<class_2248> field_24076 = of("pressure_plates");
    public static final class_6862<class_2248> field_15463 = of("rails");
    public static final class_6862<class_2248> field_15466 = of("sand");
    public static final class_6862<class_2248> field_21490 = of("shulker_boxes");
    public static final class_6862<class_2248> field_15500 = of("signs");
    public static final class_6862<class_2248> field_15469 = of("slabs");
    public static final class_6862<class_2248> field_42968 = of("smelts_to_glass");
    public static final class_6862<class_2248> field_29823 = of("snow");
    public static final class_6862<class_2248> field_15459 = of("stairs");
    public static final class_6862<class_2248> field_15465 = of("stone_bricks");
    public static final class_6862<class_2248> field_15487 = of("trapdoors");
    public static final class_6862<class_2248> field_36265 = of("terracotta");
    public static final class_6862<class_2248> field_15492 = of("wall_signs");
    public static final class_6862<class_2248> field_15504 = of("walls");
    public static final class_6862<class_2248> field_15481 = of("wool");
    public static final class_6862<class_2248> field_15479 = of("wool_carpets");
    public static final class_6862<class_2248> field_15462 = of("saplings");

    private class_3481() {
    }

    /**
     * The tag key is built from the id alone, while the real block tags are made with TagKey.of,
     * which also binds them to the block registry.
     */
    private static class_6862<class_2248> of(String path) {
        return new class_6862<>(class_2960.method_60656(path));
    }
}
