// Stand-in for Minecraft's ClientWorld (class_638): chunks are built on request from the blocks the world map holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class class_638 extends class_1937 {
    private long time;

    @Override
    public long method_75260() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A chunk counts as loaded when it holds a placed block. */
    public boolean method_8393(int chunkX, int chunkZ) {
        for (class_2338 pos : this.blocks().keySet()) {
            if (pos.method_10263() >> 4 == chunkX && pos.method_10260() >> 4 == chunkZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * This stub builds a new chunk on each call, with sections only for occupied section Y values
     * in ascending order; Minecraft returns the stored chunk, which has a section for every level.
     */
    public class_2818 method_8497(int chunkX, int chunkZ) {
        Map<Integer, Map<class_2680, Integer>> countsBySection = new TreeMap<>();
        for (Map.Entry<class_2338, class_2680> entry : this.blocks().entrySet()) {
            class_2338 pos = entry.getKey();
            if (pos.method_10263() >> 4 == chunkX && pos.method_10260() >> 4 == chunkZ && !entry.getValue().method_26215()) {
                countsBySection.computeIfAbsent(pos.method_10264() >> 4, y -> new HashMap<>())
                        .merge(entry.getValue(), 1, Integer::sum);
            }
        }
        List<class_2826> sections = new ArrayList<>();
        for (Map<class_2680, Integer> counts : countsBySection.values()) {
            sections.add(new class_2826(new class_2841<>(counts)));
        }
        return new class_2818(sections.toArray(new class_2826[0]));
    }
}
