// Stand-in (stubs/) for Minecraft's SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Declares only a few of the game's methods.
 */
public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();
}
