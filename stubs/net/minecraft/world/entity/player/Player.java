// Stand-in (stubs/) for Minecraft's Player: game mode, worn armor and effects that wear off tick by tick.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final String name;
    public String gameMode = "survival";
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public Player(Level level, String name) {
        super(null, level);
        this.name = name;
    }

    public boolean m_7500_() { return gameMode.equals("creative"); }

    public boolean m_5833_() { return gameMode.equals("spectator"); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any same effect; the game merges, keeping the higher amplifier or longer
        // duration, and can refuse it.
        effects.put(effect.effect, effect);
        return true;
    }

    public void tickEffects() {
        effects.values().removeIf(e -> --e.duration <= 0);
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }
}
