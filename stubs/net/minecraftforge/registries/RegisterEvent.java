// Stand-in (stubs/) for Forge's RegisterEvent, fired on the mod bus when registry entries are created.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {}
