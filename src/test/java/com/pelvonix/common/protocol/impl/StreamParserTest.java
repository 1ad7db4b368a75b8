package com.pelvonix.common.protocol.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonix.common.protocol.Serialize;

import org.junit.Test;

public class StreamParserTest
{
    @Serialize
    public static class Msg
    {
        @Serialize(offset = 0, size = 2)
        public short id;
        @Serialize(offset = 2, size = 4)
        public int value;
        @Serialize(offset = 6, size = 3)
        public String name;
        public long stamp;

        @Serialize(offset = 9, size = 2)
        public void setStamp(long stamp)
        {
            this.stamp = stamp;
        }
    }

    @Serialize(isBigEndian = false)
    public static class LittleMsg extends Msg
    {
    }

    @Serialize(unit = "bit")
    public static class Bits
    {
        @Serialize(offset = 0, size = 1)
        public boolean flag;
        @Serialize(offset = 1, size = 3)
        public int kind;
        @Serialize(offset = 4, size = 12)
        public short count;
    }

    @Serialize
    public static class Out
    {
        @Serialize(offset = 0, size = 2)
        public int a = 0x0102;
        @Serialize(offset = 2, size = 3)
        public String s = "abc";
    }

    @Serialize(lenSize = 2)
    public static class OutWithLen extends Out
    {
    }

    @Test
    public void decodeFillsFieldsAndSettersInBothByteOrders()
    {
        Msg big = new Msg();
        new StreamParser<Msg>().decode(big, new byte[] { 0, 7, 0, 0, 1, 0, 'a', 'b', 'c', 1, 2 });
        assertEquals(7, big.id);
        assertEquals(256, big.value);
        assertEquals("abc", big.name);
        assertEquals(0x0102, big.stamp);

        Msg little = new LittleMsg();
        new StreamParser<Msg>().decode(little, new byte[] { 7, 0, 0, 1, 0, 0, 'a', 'b', 'c', 1, 2 });
        assertEquals(7, little.id);
        assertEquals(256, little.value);
        assertEquals("abc", little.name);
        assertEquals(0x0201, little.stamp);
    }

    @Test
    public void decodeReadsBitFields()
    {
        Bits bits = new Bits();
        new StreamParser<Bits>().decode(bits, new byte[] { (byte)0xB0, 0x05 });
        assertTrue(bits.flag);
        assertEquals(3, bits.kind);
        assertEquals(5, bits.count);
    }

    @Test
    public void encodeWritesMembersWithAndWithoutLengthField()
    {
        assertArrayEquals(new byte[] { 1, 2, 'a', 'b', 'c' }, new StreamParser<Out>().encode(new Out()));
        assertArrayEquals(new byte[] { 1, 2, 'a', 'b', 'c', 0, 7 }, new StreamParser<Out>().encode(new OutWithLen()));
    }
}
