// Stand-in (stubs/) for Forge's ServerStoppedEvent, posted once the server has stopped and saved.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {}
