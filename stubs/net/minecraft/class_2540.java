// Stand-in for Minecraft's PacketByteBuf: wraps a Netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/**
 * Unlike Minecraft's class, which extends Netty's ByteBuf, this wrapper only delegates to it.
 */
public class class_2540 {
    public final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public int readableBytes() {
        return parent.readableBytes();
    }

    public int readInt() {
        return parent.readInt();
    }

    public class_2540 method_52979(byte[] dst) {
        parent.readBytes(dst);
        return this;
    }

    public class_2540 method_52983(byte[] src) {
        parent.writeBytes(src);
        return this;
    }

    public class_2540 method_53002(int value) {
        parent.writeInt(value);
        return this;
    }
}
