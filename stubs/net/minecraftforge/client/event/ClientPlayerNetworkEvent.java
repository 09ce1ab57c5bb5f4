// Stand-in (stubs/) for Forge's ClientPlayerNetworkEvent.LoggingOut, posted when the client disconnects.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
