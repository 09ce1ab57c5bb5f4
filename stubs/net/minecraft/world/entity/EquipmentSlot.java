// Stand-in (stubs/) for Minecraft's armor EquipmentSlots.
package net.minecraft.world.entity;

public enum EquipmentSlot { FEET, LEGS, CHEST, HEAD }
