// Stand-in (stubs/) for Minecraft's Level: its dimension, day time and random.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("dimension", "minecraft:overworld");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random = new RandomSource();
    public long dayTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public long m_46468_() { return dayTime; }

    public boolean m_5776_() { return clientSide; }

    public RandomSource m_213780_() { return random; }

    /** The sun's angle as a fraction of a turn: 0 at noon (6000), 0.5 at midnight (18000). */
    public float m_46942_(float partialTick) {
        double d = ((dayTime + partialTick) / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1.0;
        double eased = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + eased) / 3.0f;
    }
}
