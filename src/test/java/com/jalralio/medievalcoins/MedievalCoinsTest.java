/*
 * Drives the mod through Main.start, Main.reload and the server's command dispatcher, then
 * compares sorted recipe ids, the Ingredients tab order, command feedback and the saved config
 * file with fixed strings. Each test resets the config through start, but event listeners and the
 * item registry are static and stay across tests in one JVM.
 */
package com.jalralio.medievalcoins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3300;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Each test starts the mod as the stand-in server does, in target/server. */
class MedievalCoinsTest {
	private static final Path CONFIG = Path.of("config", "medievalcoins.json");
	/**
	 * The exact text the mod saves: pretty-printed with a two-space indent and a trailing newline.
	 */
	private static final String SAVED_TRUE = "{\n  \"nugget_recipes_enabled\": true\n}\n";
	/**
	 * The recipes left while nugget recipes are off; ALL adds the three nugget-to-coin recipes, in
	 * the order recipes() sorts them.
	 */
	private static final String OTHER = "[testpack:stick_to_coin]";
	private static final String ALL = "[medievalcoins:copper_nuggets_to_copper_coin, medievalcoins:gold_nuggets_to_gold_coin,"
		+ " medievalcoins:iron_nuggets_to_silver_coin, testpack:stick_to_coin]";

	/**
	 * The config is deleted first, so a null argument means a first run with no file; otherwise
	 * the given text is written before the mod loads.
	 */
	private static MinecraftServer start(String config) throws Exception {
		Files.deleteIfExists(CONFIG);
		if (config != null) {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, config);
		}
		return Main.start();
	}

	private static String recipes(MinecraftServer server) {
		// Sorting keeps the result independent of the class-path order in which recipe files were
		// found.
		return server.method_3772().method_8126().stream().map(recipe -> recipe.comp_1932().toString()).sorted().toList().toString();
	}

	@Test
	void startRegistersTheFourItemsAndPutsThemInTheIngredientsTabInOrder() throws Exception {
		start(null);
		FabricItemGroupEntries entries = new FabricItemGroupEntries();
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).invoke(listener -> listener.modifyEntries(entries));
		// distinct(): each start in this JVM registers the mod's listeners again.
		assertEquals("[medievalcoins:copper_nugget, medievalcoins:copper_coin, medievalcoins:silver_coin, medievalcoins:gold_coin]",
			entries.stream().distinct().map(class_7923.field_41178::getId).toList().toString());
	}

	@Test
	void settingOffRemovesNuggetRecipesAtStartAndAfterSuccessfulReloadOnly() throws Exception {
		MinecraftServer server = start(null);
		assertEquals(OTHER, recipes(server));

		// Every recipe is loaded and the reload event fires with success false; all four recipes
		// still being there shows the mod leaves a failed reload alone.
		server.method_3772().method_20702(new class_3300().findRecipes());
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoke(listener -> listener.endDataPackReload(server, new class_3300(), false));
		assertEquals(ALL, recipes(server));

		assertEquals(true, Main.reload(server));
		assertEquals(OTHER, recipes(server));
	}

	@Test
	void nuggetsCommandNeedsLevelTwoSwitchesRecipesSavesSettingAndReportsStatus() throws Exception {
		MinecraftServer server = start(null);
		// Level 1 fails the command's requirement, so the dispatcher finds no node and throws.
		assertThrows(IllegalArgumentException.class, () -> server.dispatcher.execute("medievalcoins nuggets on", new class_2168(server, 1, text -> { })));
		List<String> feedback = new ArrayList<>();
		class_2168 op = new class_2168(server, 2, text -> feedback.add(text.toString()));

		assertEquals(1, server.dispatcher.execute("medievalcoins nuggets on", op));
		assertEquals("Medieval Coins: nugget coin recipes are now ON.", feedback.get(0));
		assertEquals(true, feedback.get(1).startsWith("Recipes affected: 4 copper nuggets -> copper coin"));
		assertEquals(SAVED_TRUE, Files.readString(CONFIG));
		// nuggetrecipes works as another name for nuggets, and turning recipes on again still
		// returns 1.
		assertEquals(1, server.dispatcher.execute("medievalcoins nuggetrecipes on", op));
		assertEquals(ALL, recipes(server));

		// The result follows the new state: 1 after on, 0 after off, and status also returns 0
		// while recipes are off.
		assertEquals(0, server.dispatcher.execute("medievalcoins nuggets off", op));
		assertEquals(OTHER, recipes(server));
		assertEquals(SAVED_TRUE.replace("true", "false"), Files.readString(CONFIG));
		assertEquals(0, server.dispatcher.execute("medievalcoins nuggetrecipes status", op));
		assertEquals("Medieval Coins: nugget coin recipes are currently OFF.", feedback.get(feedback.size() - 1));
	}

	@Test
	void onlyTheSavedTrueLineTurnsNuggetRecipesOnAtStart() throws Exception {
		start(null);
		// A first start with no file saves the default, false.
		assertEquals(SAVED_TRUE.replace("true", "false"), Files.readString(CONFIG));
		assertEquals(ALL, recipes(start(SAVED_TRUE)));
		// The same key and value written on one line leave recipes off at start.
		assertEquals(OTHER, recipes(start("{\"nugget_recipes_enabled\":true}")));
	}
}
