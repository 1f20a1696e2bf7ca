package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's RecipeManager (class_1863). */
public class class_1863 {
	private List<class_8786> recipes = List.of();

	/** values */
	public List<class_8786> method_8126() {
		return recipes;
	}

	/** setRecipes: replaces the whole set. */
	public void method_20702(Iterable<class_8786> recipes) {
		this.recipes = new ArrayList<>();
		recipes.forEach(this.recipes::add);
	}
}
