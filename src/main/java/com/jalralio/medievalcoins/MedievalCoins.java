/*
 * Defines a Fabric mod initializer that registers four items, adds them to a creative tab, and
 * lets operators switch three nugget-to-coin recipes on or off with a command. The switch lives in
 * the static nuggetRecipesEnabled flag; loadConfig fills it from a small JSON file at startup and
 * saveConfig rewrites that file on each change. applyNuggetRecipeSetting rebuilds the server's
 * recipe list through reflection, dropping or restoring the three recipe ids. It runs on server
 * start, after each successful data pack reload, and after each on/off command, while removed
 * recipe objects are kept in a static map so they can be put back later.
 */
package com.jalralio.medievalcoins;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1863;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class MedievalCoins implements ModInitializer {
	public static final String MOD_ID = "medievalcoins";

	/**
	 * These run in the class's static initializer, so all four items are registered when the class
	 * loads, before onInitialize is called.
	 */
	public static final class_1792 COPPER_NUGGET = register("copper_nugget");
	public static final class_1792 COPPER_COIN = register("copper_coin");
	public static final class_1792 SILVER_COIN = register("silver_coin");
	public static final class_1792 GOLD_COIN = register("gold_coin");

	private static final Path CONFIG_PATH = Paths.get("config", "medievalcoins.json");
	/**
	 * Static and shared by every caller; it is read by the startup log, the status command and
	 * applyNuggetRecipeSetting.
	 */
	private static boolean nuggetRecipesEnabled = false;
	/**
	 * The order of this list sets the order in which cached recipes are appended back when they
	 * are restored.
	 */
	private static final List<class_2960> NUGGET_RECIPE_IDS = List.of(
		class_2960.method_60655(MOD_ID, "copper_nuggets_to_copper_coin"),
		class_2960.method_60655(MOD_ID, "iron_nuggets_to_silver_coin"),
		class_2960.method_60655(MOD_ID, "gold_nuggets_to_gold_coin")
	);
	/**
	 * Set copy of the same ids, used for the per-recipe membership test in the filter loop.
	 */
	private static final Set<class_2960> NUGGET_RECIPE_ID_SET = new HashSet<>(NUGGET_RECIPE_IDS);
	/**
	 * Holds the last recipe object seen for each nugget id and is never cleared, so a recipe
	 * removed from the manager can still be re-added when the setting is turned back on.
	 */
	private static final Map<class_2960, Object> STORED_NUGGET_RECIPES = new HashMap<>();

	private static class_1792 register(String name) {
		class_1792 item = new class_1792(new class_1792.class_1793());
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, name), item);
	}

	@Override
	public void onInitialize() {
		// Runs before anything else so that the log line at the end reports the value read from
		// the file.
		loadConfig();

		// Each registration has its own try block, so a failure in one is logged and the others
		// still run.
		try {
			ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062)
				.register(entries -> {
					addCreativeEntry(entries, COPPER_NUGGET);
					addCreativeEntry(entries, COPPER_COIN);
					addCreativeEntry(entries, SILVER_COIN);
					addCreativeEntry(entries, GOLD_COIN);
				});
		} catch (Throwable e) {
			System.err.println("[Medieval Coins] Failed to register creative tab entries: " + e);
		}

		try {
			CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
		} catch (Throwable e) {
			System.err.println("[Medieval Coins] Failed to register commands: " + e);
		}

		try {
			ServerLifecycleEvents.SERVER_STARTED.register(MedievalCoins::applyNuggetRecipeSetting);
			registerDataPackReloadHook();
		} catch (Throwable e) {
			System.err.println("[Medieval Coins] Failed to register server lifecycle events: " + e);
		}

		System.out.println("[Medieval Coins] Loaded. Nugget coin recipes are " + (nuggetRecipesEnabled ? "ON" : "OFF") + ".");
	}

	// Hooks END_DATA_PACK_RELOAD reflectively so recipes are reapplied after a successful /reload.
	private static void registerDataPackReloadHook() {
		try {
			Object event = Class.forName("net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents")
				.getField("END_DATA_PACK_RELOAD")
				.get(null);

			Class<?> hookType = Class.forName("net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents$EndDataPackReload");
			Object handler = Proxy.newProxyInstance(
				hookType.getClassLoader(),
				new Class<?>[] { hookType },
				(proxy, method, args) -> {
					// Acts only when the first argument is a MinecraftServer and at least three
					// arguments are present; any other call just returns null.
					if (args != null && args.length >= 3 && args[0] instanceof MinecraftServer server) {
						// A missing, non-Boolean or false third argument counts as a failed
						// reload, and the recipe list is left as the reload built it.
						boolean success = args[2] instanceof Boolean value && value;
						if (success) {
							applyNuggetRecipeSetting(server);
						}
					}
					return null;
				}
			);

			// register is looked up with an Object parameter because generic erasure leaves the
			// listener type as Object at runtime.
			event.getClass().getMethod("register", Object.class).invoke(event, handler);
		} catch (Throwable e) {
			System.err.println("[Medieval Coins] Failed to register data pack reload hook: " + e);
		}
	}

	private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		// Permission level 2 is required, and the two literals "nuggets" and "nuggetrecipes" are
		// aliases whose on, off and status branches call the same handlers.
		dispatcher.register(class_2170.method_9247(MOD_ID)
			.requires(source -> source.method_9259(2))
			.then(class_2170.method_9247("nuggets")
				.then(class_2170.method_9247("on")
					.executes(context -> setNuggetRecipes(context.getSource(), true)))
				.then(class_2170.method_9247("off")
					.executes(context -> setNuggetRecipes(context.getSource(), false)))
				.then(class_2170.method_9247("status")
					.executes(context -> showNuggetRecipeStatus(context.getSource()))))
			.then(class_2170.method_9247("nuggetrecipes")
				.then(class_2170.method_9247("on")
					.executes(context -> setNuggetRecipes(context.getSource(), true)))
				.then(class_2170.method_9247("off")
					.executes(context -> setNuggetRecipes(context.getSource(), false)))
				.then(class_2170.method_9247("status")
					.executes(context -> showNuggetRecipeStatus(context.getSource())))));
	}

	/**
	 * The parameter shadows the static field, hence the qualified assignment; the flag is saved
	 * before it is applied, and the command returns 1 for on and 0 for off.
	 */
	private static int setNuggetRecipes(class_2168 source, boolean nuggetRecipesEnabled) {
		MedievalCoins.nuggetRecipesEnabled = nuggetRecipesEnabled;
		saveConfig();
		applyNuggetRecipeSetting(source.method_9211());
		sendFeedback(source, "Medieval Coins: nugget coin recipes are now " + (nuggetRecipesEnabled ? "ON" : "OFF") + ".", true);
		sendFeedback(source, "Recipes affected: 4 copper nuggets -> copper coin, 4 iron nuggets -> silver coin, 4 gold nuggets -> gold coin.", false);
		return nuggetRecipesEnabled ? 1 : 0;
	}

	private static int showNuggetRecipeStatus(class_2168 source) {
		sendFeedback(source, "Medieval Coins: nugget coin recipes are currently " + (nuggetRecipesEnabled ? "ON" : "OFF") + ".", false);
		return nuggetRecipesEnabled ? 1 : 0;
	}

	private static void sendFeedback(class_2168 source, String message, boolean sendToOps) {
		source.method_9226(() -> class_2561.method_43470(message), sendToOps);
	}

	private static void applyNuggetRecipeSetting(MinecraftServer server) {
		if (server == null) {
			return;
		}

		try {
			class_1863 recipeManager = server.method_3772();
			// Both recipe-manager calls are made by reflective name, and the result is cast to a
			// Collection to iterate.
			Collection<?> allRecipes = (Collection<?>) recipeManager.getClass().getMethod("method_8126").invoke(recipeManager);
			List<Object> remainingRecipes = new ArrayList<>();
			Set<class_2960> preservedNuggetIds = new HashSet<>();

			// Every nugget recipe found is cached, but it is kept only while the setting is on;
			// all other recipes are always kept.
			for (Object recipe : allRecipes) {
				class_2960 recipeId = getRecipeId(recipe);
				if (NUGGET_RECIPE_ID_SET.contains(recipeId)) {
					STORED_NUGGET_RECIPES.put(recipeId, recipe);
					if (nuggetRecipesEnabled) {
						remainingRecipes.add(recipe);
						preservedNuggetIds.add(recipeId);
					}
				} else {
					remainingRecipes.add(recipe);
				}
			}

			// Restores cached recipes missing from the current list. For example, turning off
			// removes and caches all three; turning on later finds none in the loop, so all three
			// are appended from the cache in list order.
			if (nuggetRecipesEnabled) {
				for (class_2960 recipeId : NUGGET_RECIPE_IDS) {
					Object recipe = STORED_NUGGET_RECIPES.get(recipeId);
					if (recipe != null && !preservedNuggetIds.contains(recipeId)) {
						remainingRecipes.add(recipe);
					}
				}
			}

			// Replaces the manager's recipes with the filtered list.
			recipeManager.getClass().getMethod("method_20702", Iterable.class).invoke(recipeManager, remainingRecipes);
			System.out.println("[Medieval Coins] Nugget coin recipes are now " + (nuggetRecipesEnabled ? "enabled" : "disabled") + ".");
		} catch (Throwable e) {
			// Errors are logged and not rethrown, so a command still reports the new state even if
			// applying it failed.
			System.err.println("[Medieval Coins] Failed to apply nugget recipe setting: " + e);
		}
	}

	/**
	 * Tries comp_1932 first and falls back to id; other reflective errors propagate to the
	 * caller's catch.
	 */
	private static class_2960 getRecipeId(Object recipe) throws ReflectiveOperationException {
		try {
			return (class_2960) recipe.getClass().getMethod("comp_1932").invoke(recipe);
		} catch (NoSuchMethodException ignored) {
			return (class_2960) recipe.getClass().getMethod("id").invoke(recipe);
		}
	}

	private static void loadConfig() {
		// Reset first, so a read error or a missing key leaves recipes off.
		nuggetRecipesEnabled = false;

		try {
			if (Files.exists(CONFIG_PATH)) {
				// After lowercasing, a plain substring match needs exactly one space after the
				// colon, so "nugget_recipes_enabled":true without a space reads as false; both key
				// spellings are accepted.
				String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
				nuggetRecipesEnabled = json.contains("\"nugget_recipes_enabled\": true") || json.contains("\"nuggetrecipesenabled\": true");
			} else {
				// A missing file is created with the current value, which is false here.
				saveConfig();
			}
		} catch (IOException e) {
			System.err.println("[Medieval Coins] Could not read config. Nugget coin recipes will stay disabled: " + e);
			nuggetRecipesEnabled = false;
		}
	}

	private static void saveConfig() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			// The whole file is overwritten with the single key, so any other content in it is
			// lost.
			Files.writeString(CONFIG_PATH, "{\n  \"nugget_recipes_enabled\": " + nuggetRecipesEnabled + "\n}\n", StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("[Medieval Coins] Could not save config: " + e);
		}
	}

	/**
	 * Tries method_45421 first, then add, and only logs if neither call works.
	 */
	private static void addCreativeEntry(Object entries, Object item) {
		if (tryInvokeAdd(entries, item, "method_45421")) {
			return;
		}
		if (tryInvokeAdd(entries, item, "add")) {
			return;
		}

		System.err.println("[Medieval Coins] Could not add creative entry for " + item);
	}

	/**
	 * Invokes the first public method with this name and one parameter that accepts the item's
	 * class. Any throwable, including one from the call itself, is swallowed and gives false, so
	 * addCreativeEntry then moves on to the next name.
	 */
	private static boolean tryInvokeAdd(Object target, Object item, String methodName) {
		try {
			for (Method method : target.getClass().getMethods()) {
				if (!method.getName().equals(methodName) || method.getParameterCount() != 1) {
					continue;
				}

				Class<?> parameterType = method.getParameterTypes()[0];
				if (parameterType.isAssignableFrom(item.getClass())) {
					method.invoke(target, item);
					return true;
				}
			}
		} catch (Throwable ignored) {
		}

		return false;
	}
}
