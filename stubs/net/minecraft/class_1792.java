package net.minecraft;

/** Stand-in for Minecraft's Item (class_1792) and Item.Settings (class_1793). */
public class class_1792 {
	public class_1792(class_1793 settings) {
	}

	public static class class_1793 {
	}
}
