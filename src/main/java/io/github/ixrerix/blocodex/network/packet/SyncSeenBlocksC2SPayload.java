/*
 * Sends the server a list of block id strings from the client. The codec encodes the list element
 * by element and decodes it into an ArrayList, and the constructor then freezes that list.
 */
package io.github.ixrerix.blocodex.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncSeenBlocksC2SPayload(List<String> blockIds) implements class_8710 {
	public static final class_8710.class_9154<SyncSeenBlocksC2SPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "sync_seen_blocks")
	);

	public static final class_9139<class_9129, SyncSeenBlocksC2SPayload> STREAM_CODEC =
		class_9139.method_56434(
			class_9135.method_56376(ArrayList::new, class_9135.field_48554),
			SyncSeenBlocksC2SPayload::blockIds,
			SyncSeenBlocksC2SPayload::new
		);

	/**
	 * List.copyOf makes the list immutable and throws on a null list or a null id.
	 */
	public SyncSeenBlocksC2SPayload {
		blockIds = List.copyOf(blockIds);
	}

	@Override
	public class_8710.class_9154<SyncSeenBlocksC2SPayload> method_56479() {
		return TYPE;
	}
}
