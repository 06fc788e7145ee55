// Stand-in for Minecraft's language table (every assets/*/lang/en_us.json on the class path), for the stand-in host (stubs/).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /**
     * Built once and never replaced, while Minecraft swaps the instance when the player changes
     * language.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            var roots = ClassLoader.getSystemClassLoader().getResources("assets");
            while (roots.hasMoreElements()) read(roots.nextElement());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
    }

    private void read(URL root) throws Exception {
        FileSystem jar = root.getProtocol().equals("jar") ? FileSystems.newFileSystem(root.toURI(), Map.of()) : null;
        try (Stream<Path> files = Files.walk(jar == null ? Path.of(root.toURI()) : jar.getPath("assets"))) {
            for (Path file : files.filter(p -> p.toString().endsWith("lang/en_us.json")).toList()) {
                try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    table.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
