// Stand-in (stubs/) for Minecraft's Component: literal text, or a key translated by the
// assets/*/lang/en_us.json files on the class path.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import standin.Host;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component m_237113_(String text) { return new Component(text, false); }

    public static Component m_237115_(String key) { return new Component(key, true); }

    /**
     * Always English (en_us), whatever language the game would use.
     */
    public String getString() { return translatable ? language().getOrDefault(text, text) : text; }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            Host.resources("assets/*/lang/en_us.json").values().forEach(json -> JsonParser.parseString(json)
                    .getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString())));
        }
        return language;
    }

    /**
     * Gives the text, where the game's toString describes the component's structure.
     */
    @Override
    public String toString() { return getString(); }
}
