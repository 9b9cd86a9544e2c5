// Stand-in for Forge's Event (stubs/): the base of every event posted on the bus.
package net.minecraftforge.eventbus.api;

public class Event {
}
