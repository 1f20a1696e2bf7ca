package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3300;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Stand-in for the dedicated server's start: loads the mod, starts the server and runs console lines as level 4 commands. */
public final class Main {
	public static void main(String[] args) throws Exception {
		MinecraftServer server = start();
		class_2168 console = new class_2168(server, 4, System.out::println);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = input.readLine()) != null && !(line = line.strip().replaceFirst("^/", "")).equals("stop");) {
			if (line.equals("reload")) {
				reload(server);
			} else if (line.equals("recipes")) {
				server.method_3772().method_8126().forEach(recipe -> System.out.println(recipe.comp_1932()));
			} else {
				try {
					System.out.println("Command result: " + server.dispatcher.execute(line, console));
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	public static MinecraftServer start() throws Exception {
		try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			// Only main entrypoints written as plain class-name strings run; Fabric Loader also
			// accepts object entries with an adapter.
			for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
			}
		}
		FabricItemGroupEntries entries = new FabricItemGroupEntries();
		// This event runs once, right after the mods initialise; in Minecraft a tab's entries are
		// built when they are needed.
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).invoke(listener -> listener.modifyEntries(entries));
		System.out.println("Ingredients tab: " + entries.stream().map(class_7923.field_41178::getId).toList());

		MinecraftServer server = new MinecraftServer();
		server.method_3772().method_20702(new class_3300().findRecipes());
		CommandRegistrationCallback.EVENT.invoke(listener -> listener.register(server.dispatcher, null, null));
		ServerLifecycleEvents.SERVER_STARTED.invoke(listener -> listener.onServerStarted(server));
		return server;
	}

	public static boolean reload(MinecraftServer server) {
		class_3300 resources = new class_3300();
		boolean success = server.loadRecipes(resources);
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoke(listener -> listener.endDataPackReload(server, resources, success));
		System.out.println(success ? "Reloaded." : "Reload failed.");
		return success;
	}
}
