package com.mojang.brigadier.context;

/** Stand-in for Brigadier's CommandContext: the source of the running command. */
public record CommandContext<S>(S getSource) {
}
