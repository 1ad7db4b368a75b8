/*
 * Exercises StreamParser through annotated fixture classes: decode copies slices of a byte array
 * into fields and setters, and encode builds a byte array from fields and getters. Class-level
 * Serialize values set byte order, unit, default sign and the length field, while member values
 * give each slot's offset, size, scaling, limits and charset. Subclasses with no members of their
 * own reuse a parent's layout and change only the class annotation, so one layout is checked in
 * both byte orders or with and without a length field. One test reuses a parser to show that
 * earlier messages leave nothing behind.
 */
package com.pelvonix.common.protocol.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonix.common.protocol.Serialize;

import java.util.Date;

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
        /**
         * stamp has no annotation of its own; the parser reaches it only through the annotated
         * setter and getter below, which both name bytes 9 to 10.
         */
        public long stamp;
        /**
         * A Date kept as whole seconds in four bytes; the 11-byte decode input ends before it, so
         * only the round-trip test checks it.
         */
        @Serialize(offset = 11, size = 4)
        public Date when;

        @Serialize(offset = 9, size = 2)
        public void setStamp(long stamp)
        {
            this.stamp = stamp;
        }

        @Serialize(offset = 9, size = 2)
        public long getStamp()
        {
            return stamp;
        }
    }

    /**
     * Only the class annotation differs, and the test passes a LittleMsg to a StreamParser of Msg,
     * so byte order is taken from the object's own class.
     */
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

    @Serialize(unit = "bit")
    public static class BitValues
    {
        @Serialize(offset = 0, size = 8)
        public byte raw;
        /**
         * The same eight bits as raw, but sign 0 reads 0xC8 as 200 rather than -56, and max 100
         * then clamps that to 100.
         */
        @Serialize(offset = 0, size = 8, sign = 0, max = 100)
        public byte clamped;
        @Serialize(offset = 8, size = 8)
        public float f;
        /**
         * No size, so it takes the rest of the input; with two bytes that is bits 12 to 15, 0101 =
         * 5.
         */
        @Serialize(offset = 12)
        public short rest;
        /**
         * Sixteen bits in UTF-16BE, so 0xC8 0x05 give the single char U+C805 whatever the class
         * byte order.
         */
        @Serialize(offset = 0, size = 16, charset = "UTF-16BE")
        public String text;
    }

    @Serialize(unit = "bit", isBigEndian = false)
    public static class LittleBitValues extends BitValues
    {
    }

    @Serialize
    public static class Rules
    {
        /**
         * Decoded as raw times coefficient plus increment: 0x04D2 = 1234, and 1234 × 10 − 5 =
         * 12335.
         */
        @Serialize(offset = 0, size = 2, coefficient = 10, increment = -5)
        public int scaled;
        /**
         * Byte 100 gives 100 × 0.5 − 40 = 10.
         */
        @Serialize(offset = 2, size = 1, coefficient = 0.5, increment = -40)
        public double temperature;
        @Serialize(offset = 3, size = 1, max = 50)
        public int capped;
        @Serialize(offset = 4, size = 1, min = 0)
        public double floored;
        @Serialize(offset = 5, size = 1)
        public double signed;
        /**
         * The same byte 0xC8 as signed: the default reads it as -56, sign 0 as 200.
         */
        @Serialize(offset = 5, size = 1, sign = 0)
        public double unsigned;
        @Serialize(offset = 6, size = 2, charset = "UTF-16BE")
        public String text;
        @Serialize(offset = 8, size = 4)
        public Date when;
        /**
         * Needs bytes 11 and 12, but the 12-byte input ends at 11, so the test expects the initial
         * 7 to stay.
         */
        @Serialize(offset = 11, size = 2)
        public int pastEnd = 7;
        /**
         * The same byte 100 as temperature with no scaling; the test expects exactly 0.1, so a
         * fractional limit is kept as given for a double.
         */
        @Serialize(offset = 2, size = 1, max = 0.1)
        public double tenthAtMost;
    }

    @Serialize
    public static class Text
    {
        /**
         * With no size, encode writes the whole current string and decode takes the rest of the
         * input.
         */
        @Serialize(offset = 0)
        public String s;
    }

    /**
     * A two-byte length at offset 0, so the member starts at 2; encode gives 0 4 1 2, where 4
     * counts the length field itself.
     */
    @Serialize(lenSize = 2, lenOffset = 0)
    public static class Framed
    {
        @Serialize(offset = 2, size = 2)
        public int a = 0x0102;
    }

    @Serialize
    public static class Out
    {
        @Serialize(offset = 0, size = 2)
        public int a = 0x0102;
        @Serialize(offset = 2, size = 3)
        public String s = "abc";
    }

    /**
     * With no lenOffset the two-byte length follows the five payload bytes and holds 7, the total
     * including itself.
     */
    @Serialize(lenSize = 2)
    public static class OutWithLen extends Out
    {
    }

    @Serialize(lenSize = 2, isBigEndian = false)
    public static class LittleOutWithLen extends Out
    {
    }

    @Serialize
    public static class ShortGetter
    {
        @Serialize(offset = 0, size = 1)
        public byte getKind()
        {
            return 3;
        }

        /**
         * A two-byte string in a six-byte slot: the test expects zero padding before it when
         * big-endian and after it when little-endian.
         */
        @Serialize(offset = 1, size = 6)
        public String getName()
        {
            return "hi";
        }
    }

    @Serialize(isBigEndian = false)
    public static class LittleShortGetter extends ShortGetter
    {
    }

    /**
     * A class-level sign 0 covers every member, so values with the top bit set stay positive.
     */
    @Serialize(sign = 0)
    public static class Unsigned
    {
        @Serialize(offset = 0, size = 4)
        public long asLong;
        @Serialize(offset = 0, size = 4)
        public double asDouble;
        @Serialize(offset = 4, size = 4)
        public int asInt;
    }

    @Serialize(sign = 0, isBigEndian = false)
    public static class LittleUnsigned extends Unsigned
    {
    }

    @Serialize(lenSize = 4)
    public static class Wide
    {
        /**
         * Encode divides by the coefficient, 123 / 0.1 = 1230 = 0x04CE, and decode multiplies back
         * to 123.
         */
        @Serialize(offset = 0, size = 2, coefficient = 0.1)
        public int tenths = 123;
        @Serialize(offset = 2, size = 2)
        public Byte[] boxed = { 1, 2 };
        @Serialize(offset = 4, size = 2, charset = "UTF-16BE")
        public String text = "\u4e2d";
    }

    @Serialize(lenSize = 4, isBigEndian = false)
    public static class LittleWide extends Wide
    {
    }

    @Serialize(unit = "bit", sign = 0)
    public static class UnsignedBits
    {
        @Serialize(offset = 0, size = 12)
        public float f;
        /**
         * Bits 16 to 47 are bytes A5 3C 00 10, read unsigned as 2772172816 rather than a negative
         * int.
         */
        @Serialize(offset = 16, size = 32)
        public double d;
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
        // Little-endian: 0 1 0 0 give 0x00000100 = 256, and 1 2 give 0x0201 where the big-endian
        // case gave 0x0102.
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
        // 0xB0 0x05 = 1011 0000 0000 0101: flag is bit 1, kind is 011 = 3, and count is the last
        // twelve bits, 5.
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

    @Test
    public void decodeAppliesScalingClampingSignCharsetAndSeconds()
    {
        Rules r = new Rules();
        new StreamParser<Rules>().decode(r, new byte[] { 0x04, (byte)0xD2, 100, 100, -3, (byte)0xC8, 0x4E, 0x2D, 0, 0, 0, 60 });
        assertEquals(12335, r.scaled);
        assertEquals(10.0, r.temperature, 0);
        assertEquals(50, r.capped);
        assertEquals(0.0, r.floored, 0);
        assertEquals(-56.0, r.signed, 0);
        assertEquals(200.0, r.unsigned, 0);
        assertEquals("\u4e2d", r.text);
        assertEquals(new Date(60000), r.when);
        assertEquals(7, r.pastEnd);
        assertEquals(0.1, r.tenthAtMost, 0);
    }

    @Test
    public void bitMembersReadTheirOwnSliceInBothByteOrders()
    {
        for (BitValues v : new BitValues[] { new BitValues(), new LittleBitValues() })
        {
            new StreamParser<BitValues>().decode(v, new byte[] { (byte)0xC8, 0x05 });
            assertEquals(-56, v.raw);
            assertEquals(100, v.clamped);
            assertEquals(5.0f, v.f, 0);
            assertEquals(5, v.rest);
            assertEquals("\uc805", v.text);
        }
    }

    @Test
    public void oneParserDecodesAndEncodesEachMessageAfresh()
    {
        StreamParser<Bits> bitParser = new StreamParser<Bits>();
        bitParser.decode(new Bits(), new byte[] { (byte)0xB0, 0x05 });
        Bits second = new Bits();
        // 0x01 0x02 give kind 000 and count 0001 0000 0010 = 258, with nothing kept from the first
        // decode.
        bitParser.decode(second, new byte[] { 0x01, 0x02 });
        assertEquals(0, second.kind);
        assertEquals(258, second.count);

        StreamParser<Text> parser = new StreamParser<Text>();
        Text text = new Text();
        text.s = "abcdef";
        // Encoding six characters first shows that the next encode is sized by the current value,
        // two bytes.
        parser.encode(text);
        text.s = "ab";
        assertArrayEquals(new byte[] { 'a', 'b' }, parser.encode(text));
    }

    @Test
    public void encodeWritesLengthFieldAtItsOffsetOrAfterPayloadInEitherOrder()
    {
        assertArrayEquals(new byte[] { 0, 4, 1, 2 }, new StreamParser<Framed>().encode(new Framed()));
        assertArrayEquals(new byte[] { 2, 1, 'a', 'b', 'c', 7, 0 }, new StreamParser<Out>().encode(new LittleOutWithLen()));
    }

    @Test
    public void encodeThenDecodeGivesBackFieldsAndGetters()
    {
        for (Msg m : new Msg[] { new Msg(), new LittleMsg() })
        {
            m.id = -3;
            m.value = -2;
            m.name = "xyz";
            m.stamp = 513;
            // A whole number of seconds, so the millisecond Date comes back unchanged after being
            // stored as seconds.
            m.when = new Date(1700000000000L);
            Msg back = m instanceof LittleMsg ? new LittleMsg() : new Msg();
            StreamParser<Msg> parser = new StreamParser<Msg>();
            parser.decode(back, parser.encode(m));
            assertEquals(-3, back.id);
            assertEquals(-2, back.value);
            assertEquals("xyz", back.name);
            assertEquals(513, back.stamp);
            assertEquals(m.when, back.when);
        }
    }

    @Test
    public void encodeCopiesAShortGetterValueWholeIntoItsSlot()
    {
        assertArrayEquals(new byte[] { 3, 0, 0, 0, 0, 'h', 'i' }, new StreamParser<ShortGetter>().encode(new ShortGetter()));
        assertArrayEquals(new byte[] { 3, 'h', 'i', 0, 0, 0, 0 }, new StreamParser<ShortGetter>().encode(new LittleShortGetter()));
    }

    @Test
    public void unsignedMembersKeepAllTheirBits()
    {
        Unsigned u = new Unsigned();
        // The first four bytes are 0x6553F100 = 1700000000; bytes 1 0 0 5 make 0x01000005 =
        // 16777221.
        new StreamParser<Unsigned>().decode(u, new byte[] { 0x65, 0x53, (byte)0xF1, 0, 1, 0, 0, 5 });
        assertEquals(1700000000L, u.asLong);
        assertEquals(1.7e9, u.asDouble, 0);
        assertEquals(16777221, u.asInt);
        Unsigned little = new LittleUnsigned();
        // Read little-endian this is 0xF0000000, negative as a signed int but 4026531840 when
        // unsigned; asInt lies past the input and is not checked.
        new StreamParser<Unsigned>().decode(little, new byte[] { 0, 0, 0, (byte)0xF0 });
        assertEquals(4026531840L, little.asLong);
        assertEquals(4026531840.0, little.asDouble, 0);

        UnsignedBits b = new UnsignedBits();
        new StreamParser<UnsignedBits>().decode(b, new byte[] { 0x53, (byte)0xC0, (byte)0xA5, 0x3C, 0x00, 0x10 });
        assertEquals(1340f, b.f, 0);
        assertEquals(2772172816.0, b.d, 0);
    }

    @Test
    public void encodeThenDecodeKeepsTenthsBoxedBytesAndCharsetWithAFourByteLength()
    {
        // Ten bytes: 04 CE for 1230, the boxed 1 2, 4E 2D for the character in UTF-16BE, then the
        // four-byte length 10.
        assertArrayEquals(new byte[] { 0x04, (byte)0xCE, 1, 2, 0x4E, 0x2D, 0, 0, 0, 10 }, new StreamParser<Wide>().encode(new Wide()));
        for (Wide w : new Wide[] { new Wide(), new LittleWide() })
        {
            Wide back = w instanceof LittleWide ? new LittleWide() : new Wide();
            // The members are cleared first, so the assertions can only pass if decode wrote them.
            back.tenths = 0;
            back.boxed = null;
            back.text = null;
            StreamParser<Wide> parser = new StreamParser<Wide>();
            parser.decode(back, parser.encode(w));
            assertEquals(123, back.tenths);
            assertArrayEquals(new Byte[] { 1, 2 }, back.boxed);
            assertEquals("\u4e2d", back.text);
        }
    }
}
