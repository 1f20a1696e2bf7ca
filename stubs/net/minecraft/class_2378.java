package net.minecraft;

import java.util.LinkedHashMap;

/** Stand-in for Minecraft's Registry (class_2378): entries by id. */
public final class class_2378<T> extends LinkedHashMap<class_2960, T> {
	/** Registry.register */
	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		// A repeated id overwrites here; Minecraft's registry rejects duplicates.
		registry.put(id, entry);
		return entry;
	}

	public class_2960 getId(T entry) {
		return entrySet().stream().filter(registered -> registered.getValue() == entry).findFirst().orElseThrow().getKey();
	}
}
