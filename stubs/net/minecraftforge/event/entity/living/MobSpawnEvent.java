// Stand-in (stubs/) for Forge's MobSpawnEvent.PositionCheck: a DENY result stops a natural spawn.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final MobSpawnType spawnType;

    public MobSpawnEvent(Mob mob, MobSpawnType spawnType) { this.mob = mob; this.spawnType = spawnType; }

    public Mob getEntity() { return mob; }

    public MobSpawnType getSpawnType() { return spawnType; }

    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, MobSpawnType spawnType) { super(mob, spawnType); }
    }
}
