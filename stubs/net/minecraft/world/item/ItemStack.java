// Stand-in (stubs/) for Minecraft's ItemStack.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /**
     * Empty only for a null item; Minecraft's also treats air or a zero count as empty.
     */
    public boolean m_41619_() { return item == null; }

    public Item m_41720_() { return item; }
}
