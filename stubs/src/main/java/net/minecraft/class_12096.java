// Stand-in for Minecraft's PermissionPredicate (intermediary class_12096): the permissions a source holds.
package net.minecraft;

public interface class_12096 {
    boolean hasPermission(class_12087 permission);
}
