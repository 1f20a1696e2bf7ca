package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import net.minecraft.class_1863;
import net.minecraft.class_2168;
import net.minecraft.class_3300;

/** Stand-in for Minecraft's MinecraftServer: its recipe manager and command dispatcher. */
public class MinecraftServer {
	public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final class_1863 recipeManager = new class_1863();

	/** getRecipeManager */
	public class_1863 method_3772() {
		return recipeManager;
	}

	/** Loads the recipes anew; where that fails, keeps the ones it had and returns false. */
	public boolean loadRecipes(class_3300 resources) {
		try {
			recipeManager.method_20702(resources.findRecipes());
			return true;
		} catch (IOException | RuntimeException e) {
			System.out.println("Failed to load recipes, keeping the old ones: " + e);
			return false;
		}
	}
}
