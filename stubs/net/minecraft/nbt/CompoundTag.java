// Stand-in (stubs/) for Minecraft's CompoundTag; kept as JSON (gson) on disk instead of NBT.
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CompoundTag {
    private final JsonObject data;

    public CompoundTag() { this(new JsonObject()); }

    private CompoundTag(JsonObject data) { this.data = data; }

    public static CompoundTag read(Path file) throws IOException {
        return new CompoundTag(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
    }

    public void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, data.toString());
    }

    public void m_128379_(String key, boolean value) { data.addProperty(key, value); }

    public void m_128356_(String key, long value) { data.addProperty(key, value); }

    public boolean m_128441_(String key) { return data.has(key); }

    public boolean m_128471_(String key) { return data.has(key) && data.get(key).getAsBoolean(); }

    /**
     * A key holding a boolean makes gson throw here, where the game's getLong reads a boolean's
     * byte tag as 0 or 1.
     */
    public long m_128454_(String key) { return data.has(key) ? data.get(key).getAsLong() : 0L; }
}
