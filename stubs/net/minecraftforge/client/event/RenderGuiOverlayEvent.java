// Stand-in (stubs/) for Forge's RenderGuiOverlayEvent.Post, posted once the GUI overlays are drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    public static class Post extends RenderGuiOverlayEvent {}
}
