// Stand-in (stubs/) for the armors_api mod's set check: <game>/config/armors_api/<id>.json maps each slot
// (head, chest, legs, feet) to the item ids that fill it; an empty list makes the slot optional.
package com.armors_api.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Host;

public class ArmorSetAPI {
    public static boolean isWearingSet(Player player, String setId) {
        Path file = Host.current.gameDir.resolve("config/armors_api/" + setId + ".json");
        if (!Files.exists(file)) return false;
        try {
            for (Map.Entry<String, JsonElement> slot : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                JsonArray items = slot.getValue().getAsJsonArray();
                if (items.isEmpty()) continue;
                EquipmentSlot equipmentSlot = EquipmentSlot.valueOf(slot.getKey().toUpperCase(Locale.ROOT));
                ResourceLocation worn = ForgeRegistries.ITEMS.getKey(player.m_6844_(equipmentSlot).m_41720_());
                if (worn == null || !items.contains(new JsonPrimitive(worn.toString()))) return false;
            }
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
