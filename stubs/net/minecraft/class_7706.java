package net.minecraft;

/** Stand-in for Minecraft's ItemGroups (class_7706): field_41062 is the Ingredients tab's key. */
public final class class_7706 {
	public static final class_2960 field_41062 = class_2960.method_60655("minecraft", "ingredients");
}
