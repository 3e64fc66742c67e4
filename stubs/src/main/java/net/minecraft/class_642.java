// Stand-in for Minecraft's ServerInfo (class_642): a multiplayer server entry.
package net.minecraft;

public class class_642 {
    public String field_3761;
}
