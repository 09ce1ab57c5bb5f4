// Stand-in (stubs/) for Minecraft's DifficultyInstance: the regional difficulty at a day time.
package net.minecraft.world;

public record DifficultyInstance(long dayTime) {}
