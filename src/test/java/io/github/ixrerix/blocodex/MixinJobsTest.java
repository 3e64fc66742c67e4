/*
 * Checks the pickup, crafting and smelting hooks through host sessions, reading the counts and
 * discovery payloads echoed after each line. It also runs code inside the host's own class loader
 * to check that a pickup there sends no payload.
 */
package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static io.github.ixrerix.blocodex.HostScript.after;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.host.ExampleHost;
import net.minecraft.class_1542;
import net.minecraft.class_1719;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three mixins, woven by sponge-mixin into the stand-in classes the example host loads. */
class MixinJobsTest {
    @TempDir
    Path gameDir;

    /**
     * Every session uses the world folder "world" under the temp dir. The output comes back
     * unchecked.
     */
    private String host(String... lines) {
        return HostScript.run(gameDir.resolve("world"), lines);
    }


    @Test
    void pickupCountsTheStackAndDiscoversTheEntry() {
        // after starts at the pickup line's echo, so output printed on join can't satisfy the
        // checks.
        String output = after(host("pickup minecraft:stone 3"), "pickup minecraft:stone 3");

        assertTrue(output.contains("S2C blocodex:discovery_notification DiscoveryNotificationS2CPayload[blockId=minecraft:stone]"), output);
        assertTrue(output.contains("pickedUpCounts=[CountEntry[id=minecraft:stone, count=3]]"), output);
        assertTrue(output.contains("blockId=minecraft:stone, status=DISCOVERED, totalFound=3,"), output);
    }

    @Test
    void partialPickupCountsWhatWentIn() {
        // 35 full slots and 60 in the last: 4 of the 6 fit, so the entity stays.
        String output = after(host("give minecraft:stone 2300", "pickup minecraft:stone 6"), "pickup minecraft:stone 6");

        assertTrue(output.contains("pickedUpCounts=[CountEntry[id=minecraft:stone, count=4]]"), output);
    }

    @Test
    void craftingCountsTheStackSizeAndDiscoversTheEntry() {
        // The crafted count of 4 shows up both in craftedCounts and as totalFound.
        String output = after(host("craft minecraft:oak_planks 4"), "craft minecraft:oak_planks 4");

        assertTrue(output.contains("DiscoveryNotificationS2CPayload[blockId=minecraft:oak_planks]"), output);
        assertTrue(output.contains("craftedCounts=[CountEntry[id=minecraft:oak_planks, count=4]]"), output);
        assertTrue(output.contains("blockId=minecraft:oak_planks, status=DISCOVERED, totalFound=4,"), output);
    }

    @Test
    void smeltingCountsAsCrafted() {
        // Smelted glass lands in craftedCounts, the same list that crafting fills.
        String output = after(host("smelt minecraft:glass 2"), "smelt minecraft:glass 2");

        assertTrue(output.contains("DiscoveryNotificationS2CPayload[blockId=minecraft:glass]"), output);
        assertTrue(output.contains("craftedCounts=[CountEntry[id=minecraft:glass, count=2]]"), output);
    }

    @Test
    void clientSidePlayerRecordsNothing() throws Exception {
        // forName with initialize true loads ClientSide anew in the host loader. run is called by
        // reflection because that copy is a different class from the ClientSide seen here.
        Class<?> probe = Class.forName(ClientSide.class.getName(), true, ExampleHost.newClassLoader());

        // The expected list needs method_31481 to be true after method_5694, and no payload may
        // reach the sink.
        assertEquals(List.of("picked up", "sent 0"), probe.getMethod("run").invoke(null));
    }

    /** Runs inside the host's class loader, so the slots and the item entity it uses are the woven ones. */
    public static final class ClientSide {
        public static List<String> run() {
            class_2966.method_12851();
            List<String> result = new ArrayList<>();
            List<Object> sent = new ArrayList<>();
            // Every payload sent during the calls below lands in sent, so its size is how many
            // went out.
            ServerPlayNetworking.sink = (target, payload) -> sent.add(payload);
            class_746 player = new class_746(new class_638(), "Player", UUID.randomUUID());
            class_1542 entity = new class_1542(player.method_37908(), 0, 0, 0, stone());
            entity.method_5694(player);
            if (entity.method_31481()) {
                result.add("picked up");
            }
            // Any payload from these two calls would also raise the count above 0.
            new class_1734().method_7667(player, stone());
            new class_1719().method_7667(player, stone());
            result.add("sent " + sent.size());
            return result;
        }

        /**
         * A new stack of 3 stone is built from the registry on each call, so the three uses never
         * share one stack.
         */
        private static class_1799 stone() {
            return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:stone")), 3);
        }
    }
}
