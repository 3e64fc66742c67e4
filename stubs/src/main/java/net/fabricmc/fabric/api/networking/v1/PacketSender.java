// Stands in for Fabric API's PacketSender: the type of the connection events' sender parameter, which the mod leaves unused.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
