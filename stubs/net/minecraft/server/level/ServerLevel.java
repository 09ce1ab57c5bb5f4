// Stand-in (stubs/) for Minecraft's ServerLevel: a flat world (ground below y 64, air above) whose
// chunks are loaded within the view distance of a player, its entities and its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    public static final int GROUND = 64;
    public static final int VIEW_DISTANCE = 10;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        return server.players.stream().filter(p -> p.m_9236_() == this).toList();
    }

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled entity is not added. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(dayTime); }

    /**
     * Ignores the heightmap type, which in the game chooses which blocks count as the surface.
     */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.x(), GROUND, pos.z()); }

    public boolean m_46749_(BlockPos pos) {
        return m_6907_().stream().anyMatch(p -> Math.abs((pos.x() >> 4) - ((int) Math.floor(p.x) >> 4)) <= VIEW_DISTANCE
                && Math.abs((pos.z() >> 4) - ((int) Math.floor(p.z) >> 4)) <= VIEW_DISTANCE);
    }

    public BlockState m_8055_(BlockPos pos) { return pos.y() < GROUND ? BlockState.STONE : BlockState.AIR; }
}
