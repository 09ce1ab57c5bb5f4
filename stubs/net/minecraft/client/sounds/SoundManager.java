// Stand-in (stubs/) for Minecraft's SoundManager: plays only the events that an assets/<ns>/sounds.json
// on the class path defines, and keeps the set that is playing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import standin.Host;

public class SoundManager {
    /**
     * Sounds stay in this list until stopped, where the game drops a sound once it finishes.
     */
    public final List<SoundInstance> playing = new ArrayList<>();
    private Set<ResourceLocation> events;

    public void m_120367_(SoundInstance sound) {
        if (events().contains(sound.getLocation())) playing.add(sound);
    }

    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || id.equals(s.getLocation())) && (source == null || source == s.getSource()));
    }

    private Set<ResourceLocation> events() {
        if (events == null) {
            events = new HashSet<>();
            Host.resources("assets/*/sounds.json").forEach((path, json) -> JsonParser.parseString(json).getAsJsonObject()
                    .keySet().forEach(key -> events.add(ResourceLocation.fromNamespaceAndPath(path.split("/")[1], key))));
        }
        return events;
    }
}
