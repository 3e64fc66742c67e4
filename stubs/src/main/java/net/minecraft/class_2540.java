// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a growable byte buffer read from the front.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public class_2540 writeByte(int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
        }
        this.bytes[this.writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return this.bytes[this.readerIndex++];
    }

    public int readableBytes() {
        return this.writerIndex - this.readerIndex;
    }

    public class_2540 writeBoolean(boolean value) {
        return this.writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return this.readByte() != 0;
    }

    public class_2540 writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            this.writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | this.readByte() & 0xFF;
        }
        return value;
    }

    public class_2540 writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            this.writeByte((int) (value >>> shift));
        }
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | this.readByte() & 0xFF;
        }
        return value;
    }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public class_2540 writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return this.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = this.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * No length limit is checked here; the game refuses strings over its maximum length when
     * writing and reading them.
     */
    public class_2540 writeString(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(utf8.length);
        for (byte b : utf8) {
            this.writeByte(b);
        }
        return this;
    }

    public String readString() {
        int length = this.readVarInt();
        if (length < 0 || length > this.readableBytes()) {
            throw new IndexOutOfBoundsException("String length " + length + " exceeds the readable bytes");
        }
        String value = new String(this.bytes, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        return value;
    }
}
