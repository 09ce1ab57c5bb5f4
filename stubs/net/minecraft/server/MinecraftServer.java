// Stand-in (stubs/) for Minecraft's integrated server: its players, overworld and command dispatcher.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    public final List<net.minecraft.server.level.ServerPlayer> players = new ArrayList<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * Only the overworld exists here; the game's server also holds the Nether and the End.
     */
    private final ServerLevel overworld;

    public MinecraftServer(Path worldDir) {
        overworld = new ServerLevel(this, Level.f_46428_, new DimensionDataStorage(worldDir.resolve("data")));
    }

    public ServerLevel m_129783_() { return overworld; }
}
