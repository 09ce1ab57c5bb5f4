// Stand-in (stubs/) for Forge's VanillaGuiOverlay: some of the vanilla GUI overlays, in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE, HOTBAR, CROSSHAIR, PLAYER_HEALTH, CHAT_PANEL;

    public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("minecraft", name().toLowerCase(Locale.ROOT)); }
}
