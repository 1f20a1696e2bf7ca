package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource (class_2168), method_9211 being getServer; no other ops get feedback. */
public record class_2168(MinecraftServer method_9211, int level, Consumer<class_2561> output) {
	/** hasPermissionLevel */
	public boolean method_9259(int level) {
		return this.level >= level;
	}

	/** sendFeedback */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		output.accept(feedback.get());
	}
}
