package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import net.minecraft.class_1792;

/** Stand-in for Fabric API's FabricItemGroupEntries: a creative tab's items, in order. */
public final class FabricItemGroupEntries extends ArrayList<class_1792> {
	/** ItemGroup.Entries.add */
	public void method_45421(class_1792 item) {
		add(item);
	}
}
