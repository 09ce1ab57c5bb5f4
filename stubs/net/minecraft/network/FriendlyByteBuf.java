// Stand-in (stubs/) for Minecraft's FriendlyByteBuf: bytes written, then read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;

public class FriendlyByteBuf {
    private final ArrayDeque<Byte> bytes = new ArrayDeque<>();

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.add((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        if (bytes.isEmpty()) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes.poll() != 0;
    }
}
