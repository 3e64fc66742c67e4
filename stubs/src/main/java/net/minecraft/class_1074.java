// Stand-in for Minecraft's I18n (intermediary class_1074): English strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class class_1074 {
    /**
     * This is filled once, on first use, from every en_us.json under assets on the class path, and
     * it is never refreshed. The game's I18n instead follows the selected language and is reset
     * when resources reload.
     */
    private static Map<String, String> translations;

    private class_1074() {
    }

    public static boolean method_4663(String key) {
        return translations().containsKey(key);
    }

    public static String method_4662(String key, Object... args) {
        String template = translations().getOrDefault(key, key);
        // Unlike the game's I18n, which always passes the text through String.format and gives
        // "Format error: " plus the text when the pattern fails, this returns the text as it is
        // when there are no arguments or the format fails, and it turns text arguments into plain
        // strings first.
        if (args.length == 0) {
            return template;
        }
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof class_5348 text ? text.getString() : args[i];
        }
        try {
            return String.format(Locale.ROOT, template, strings);
        } catch (IllegalFormatException exception) {
            return template;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                Set<URL> roots = new LinkedHashSet<>();
                ClassLoader context = Thread.currentThread().getContextClassLoader();
                if (context != null) {
                    roots.addAll(Collections.list(context.getResources("assets")));
                }
                roots.addAll(Collections.list(class_1074.class.getClassLoader().getResources("assets")));
                for (URL root : roots) {
                    load(root, loaded);
                }
            } catch (Exception exception) {
                throw new IllegalStateException("Could not load language files", exception);
            }
            translations = loaded;
        }
        return translations;
    }

    private static void load(URL root, Map<String, String> into) throws Exception {
        if (root.getProtocol().equals("file")) {
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                for (Path namespace : namespaces) {
                    Path file = namespace.resolve("lang/en_us.json");
                    if (Files.isRegularFile(file)) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in, into);
                        }
                    }
                }
            }
        } else if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, into);
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
