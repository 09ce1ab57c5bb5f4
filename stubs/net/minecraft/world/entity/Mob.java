// Stand-in (stubs/) for Minecraft's Mob, with Forge's getSpawnType(): the type given to finalizeSpawn.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

public class Mob extends Entity {
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public Object m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType,
                          Object groupData, CompoundTag tag) {
        // Only stores the type; the game also rolls follow range and handedness.
        this.spawnType = spawnType;
        return groupData;
    }

    public MobSpawnType getSpawnType() { return spawnType; }
}
