package net.minecraft;

/** Stand-in for Minecraft's Text (class_2561), plain text only. */
public record class_2561(String string) {
	/** Text.literal */
	public static class_2561 method_43470(String string) {
		return new class_2561(string);
	}

	@Override
	public String toString() {
		return string;
	}
}
