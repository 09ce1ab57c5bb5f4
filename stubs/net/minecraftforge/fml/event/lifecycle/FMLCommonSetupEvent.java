// Stand-in (stubs/) for FML's FMLCommonSetupEvent, fired on the mod bus by standin.Host.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {}
