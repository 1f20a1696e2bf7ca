package net.minecraft;

import com.google.gson.JsonObject;

/** Stand-in for Minecraft's RecipeEntry (class_8786): comp_1932 is its id. */
public record class_8786(class_2960 comp_1932, JsonObject recipe) {
}
