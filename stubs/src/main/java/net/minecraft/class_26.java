// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): states kept as <id>.json in one folder.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path dir;
    private final Map<String, Loaded<?>> states = new LinkedHashMap<>();

    public class_26(Path dir) {
        this.dir = dir;
    }

    /** The loaded state, else the one saved in the folder, else a new one from the type. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        Loaded<?> loaded = this.states.get(type.id());
        if (loaded == null) {
            loaded = new Loaded<>(type, this.read(type));
            this.states.put(type.id(), loaded);
        }
        return (T) loaded.state();
    }

    private <T extends class_18> T read(class_10741<T> type) {
        // States are JSON files here; the game stores each one as compressed NBT in a .dat file.
        Path file = this.dir.resolve(type.id() + ".json");
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            return type.codec().decode(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes each dirty state through its codec. */
    public void save() {
        for (Loaded<?> loaded : this.states.values()) {
            loaded.save(this.dir);
        }
    }

    private record Loaded<T extends class_18>(class_10741<T> type, T state) {
        void save(Path dir) {
            if (!this.state.method_79()) {
                return;
            }
            try {
                Files.createDirectories(dir);
                Files.writeString(dir.resolve(this.type.id() + ".json"), GSON.toJson(this.type.codec().encode(this.state)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            this.state.method_78(false);
        }
    }
}
