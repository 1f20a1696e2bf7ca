package net.minecraft;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Stand-in for Minecraft's ResourceManager (class_3300): the data/ of each folder and jar on the class path. */
public final class class_3300 {
	/** Each data/<namespace>/recipe/<path>.json as the recipe <namespace>:<path>; one that is no JSON object throws. */
	public List<class_8786> findRecipes() throws IOException {
		List<class_8786> recipes = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path path = Path.of(entry);
			if (Files.isDirectory(path)) {
				findRecipes(path.resolve("data"), recipes);
			} else if (Files.isRegularFile(path)) {
				try (FileSystem jar = FileSystems.newFileSystem(path)) {
					findRecipes(jar.getPath("/data"), recipes);
				}
			}
		}
		return recipes;
	}

	private static void findRecipes(Path data, List<class_8786> recipes) throws IOException {
		try (Stream<Path> files = Files.isDirectory(data) ? Files.walk(data) : Stream.empty()) {
			for (Path file : (Iterable<Path>) files.sorted()::iterator) {
				Path name = data.relativize(file);
				String path = name.getNameCount() > 2 && name.getName(1).toString().equals("recipe") ? name.subpath(2, name.getNameCount()).toString() : "";
				if (path.endsWith(".json")) {
					try (Reader reader = Files.newBufferedReader(file)) {
						class_2960 id = class_2960.method_60655(name.getName(0).toString(), path.substring(0, path.length() - 5));
						// A file that is not a JSON object fails the whole load here, whereas
						// Minecraft's recipe manager logs that one file and skips it.
						recipes.add(new class_8786(id, JsonParser.parseReader(reader).getAsJsonObject()));
					}
				}
			}
		}
	}
}
