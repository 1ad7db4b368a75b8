/*
 * Maps objects to and from byte arrays by reflection, driven by @Serialize annotations on the
 * class and on its members. decode stores the target and input, takes byte order from the class
 * annotation, then parses each annotated field and afterwards each annotated setter. Each member
 * is read by byte or by bit, per the class unit, through parseValue into an endian-specific parser
 * that scales, clamps and converts the value. encode writes each annotated field, then each
 * annotated getter, through toBytes and fillSlot into a scratch buffer, optionally stamps a length
 * field, and copies out the used part. t, bytes, binary, isBigEndian and bytes_len are instance
 * state shared by these steps, so one instance handles one call at a time.
 */
package com.pelvonix.common.protocol.impl;

import com.pelvonix.common.logger.Logger;
import com.pelvonix.common.protocol.Parser;
import com.pelvonix.common.protocol.Serialize;
import com.pelvonix.common.util.ByteArrayUtil;
import com.pelvonix.common.util.DateUtil;
import com.pelvonix.common.util.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Locale;

/**
 * T is the message type, and byte[] is the wire form. setLog and containSuper are read by every
 * later decode or encode, so set them before those calls.
 */
public class StreamParser<T> implements Parser<T, byte[]> {
    /**
     * Byte order for multi-byte values and for where fillSlot places a value inside its slot. Each
     * decode or encode copies it from the class annotation when one is present; otherwise the
     * value from the previous call stays.
     */
    private boolean isBigEndian = true;
    /**
     * This is the highest end offset written by encode. Each encode starts it again from 0.
     */
    private int bytes_len = 0;
    /**
     * In decode this is the caller's input. In encode it is the scratch buffer that fillSlot
     * writes into and from which the result is copied.
     */
    private byte[] bytes;
    /**
     * The object being decoded into or encoded from; setFieldValue, setMethodValue, getFieldValue
     * and both fillBytes methods read or write it.
     */
    private T t;
    /**
     * This field is built from bytes only when it is null, and each decode clears it first. It
     * holds '0' and '1' characters, since binaryToByteArray parses its slices base 2.
     */
    private String binary = null;// 用于位域解析，首次按位解析时由bytes生成，之后复用

    /**
     * Optional. When it is null, decode prints the stack traces of failures caught per member,
     * while the other catch blocks drop their exceptions without output.
     */
    private Logger log;// 日志类接口

    /**
     * true lists members with getFields and getMethods, which return public members including
     * inherited ones; false uses the getDeclared variants, which return members of any access
     * declared on the class itself and none inherited.
     */
    private boolean containSuper = true;// 是否寻找父类实现，如果需要以父类字段构建报文，则可将该值设为true

    public StreamParser()
    {
    }

    // 设置日志类接口
    public StreamParser<T> setLog(Logger log)
    {
        this.log = log;
        // Returning this lets setLog and containSuper be chained after the constructor.
        return this;
    }

    public StreamParser<T> containSuper(boolean value)
    {
        // Only later decode and encode calls see the new value, since each call lists members when
        // it starts.
        this.containSuper = value;
        return this;
    }

    @Override
    public void decode(T t, byte[] bytes)
    {
        // All per-call state is replaced before parsing. binary is cleared so that a bit-unit
        // parse rebuilds it from this array rather than reusing the string built from an earlier
        // input.
        this.t = t;
        this.bytes = bytes;
        this.binary = null;
        Class<?> clazz = t.getClass();
        Serialize ser_class = null;// 整个类的序列化配置信息
        // The member parsers read unit and sign from this class annotation, so the class must
        // carry @Serialize for any member to be parsed.
        if (clazz.isAnnotationPresent(Serialize.class))
        {
            ser_class = clazz.getAnnotation(Serialize.class);
            this.isBigEndian = ser_class.isBigEndian();
        }
        // Fields are parsed before setters, so when an annotated field and an annotated setter
        // touch the same state, the setter's value is the one left.
        Field[] fields = null;
        if (containSuper)
            fields = clazz.getFields();
        else
            fields = clazz.getDeclaredFields();

        // 遍历每一个field
        for (Field field : fields)
        {
            // 跳过没有序列化配置信息的字段
            if (!field.isAnnotationPresent(Serialize.class))
                continue;
            // 根据字段的类型和注解给的偏移和字节数来生成对应的数值
            // 设置到字段
            try
            {
                // Each member is parsed inside its own try, so a failing member, such as one whose
                // bit offset runs past the end of the bit string, is logged and the rest are still
                // parsed.
                this.setFieldValue(ser_class, field);
            }
            catch (Throwable e)
            {
                if (log != null)
                    log.e(e);
                else
                    e.printStackTrace();
            }
        }
        // 寻找set方法并尝试解析注解
        Method[] methods = null;
        if (containSuper)
            methods = clazz.getMethods();
        else
            methods = clazz.getDeclaredMethods();
        for (Method method : methods)
        {
            // Only methods named set* with one parameter are considered, and the annotation check
            // follows.
            if (!isSetter(method))
                continue;
            if (method.isAnnotationPresent(Serialize.class))
            {
                // 根据方法及方法类型和注解给的偏移和字节数来生成对应的数值
                // 设置到方法
                try
                {
                    this.setMethodValue(ser_class, method);
                }
                catch (Throwable e)
                {
                    if (log != null)
                        log.e(e);
                    else
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses one setter's slot and passes the result to the setter on t. The unit comes from the
     * class annotation and the slot layout from the setter's own annotation. The class sign is
     * passed as p_sign, and a class sign of -1 defers to the member's sign.
     */
    private void setMethodValue(Serialize ser_class, Method method)
    {
        Serialize ser_method = method.getAnnotation(Serialize.class);
        Object value = null;
        Class<?>[] types = method.getParameterTypes();
        if (types.length != 1)
        {
            return;
        }
        // unit is matched case-insensitively. Any value other than byte or bit leaves value null,
        // so the setter isn't called.
        if ("byte".equals(ser_class.unit().toLowerCase(Locale.CHINA)))
        {
            value = this.parseValue(bytes, ser_class.sign(), ser_method, types[0]);
        }
        else if ("bit".equals(ser_class.unit().toLowerCase(Locale.CHINA)))
        {
            // The bit string is built once per decode and shared by every field and setter parsed
            // in bit mode.
            if (binary == null)
                binary = ByteArrayUtil.toBinary(bytes);
            value = this.parseValue(binary, ser_class.sign(), ser_method, types[0]);
        }
        try
        {
            if (log != null)
                log.t("set " + method.getName() + "=" + String.valueOf(value));
            // A null value, for example from a slot that runs past the end of the input or a type
            // with no parser branch, skips the call and leaves the property unchanged.
            if (value != null)
                // 调用set方法设置值
                method.invoke(t, value);
        }
        catch (IllegalAccessException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (IllegalArgumentException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (InvocationTargetException e)
        {
            if (log != null)
                log.e(e);
        }
    }

    /**
     * Field counterpart of setMethodValue. The unit choice and parse are the same, with the
     * field's declared type picking the parser branch; the two-argument setFieldValue then stores
     * the result.
     */
    private void setFieldValue(Serialize ser_class, Field field)
    {
        Serialize ser_field = field.getAnnotation(Serialize.class);
        Object value = null;
        if ("byte".equals(ser_class.unit().toLowerCase(Locale.CHINA)))
        {
            value = this.parseValue(bytes, ser_class.sign(), ser_field, field.getType());
        }
        else if ("bit".equals(ser_class.unit().toLowerCase(Locale.CHINA)))
        {
            if (binary == null)
                binary = ByteArrayUtil.toBinary(bytes);
            value = this.parseValue(binary, ser_class.sign(), ser_field, field.getType());
        }
        try
        {
            // A null value still reaches setFieldValue, which stores nothing for it, so the field
            // keeps its previous value.
            if (log != null)
                log.t("set " + field.getName() + "=" + String.valueOf(value));
            // 尝试设置字段值
            this.setFieldValue(field, value);
        }
        catch (IllegalArgumentException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (IllegalAccessException e)
        {
            if (log != null)
                log.e(e);
        }
    }

    // 将二进制字符串转为byte[]字节数组
    private byte[] binaryToByteArray(String bin)
    {
        // Bytes fill from the right end of the string, so when the length isn't a multiple of 8,
        // the short group lands right-aligned in b[0]. For example, the 13 bits 1010000000011 give
        // len 2: the last eight, 00000011, become b[1] = 3, and the leading 10100 becomes b[0] =
        // 20. An empty string gives an empty array.
        int len = bin.length() / 8;
        if (bin.length() % 8 > 0)
            len++;
        byte[] b = new byte[len];
        for (int i = len - 1; i >= 0; i--)
        {
            // Once at most 8 characters remain, they are the leftmost group. Parsing them whole
            // and breaking ends the loop at i = 0.
            if (bin.length() <= 8)
            {
                int value = Integer.valueOf(bin, 2);
                // value is in 0..255 here, and the cast keeps its low 8 bits, so 255 is stored as
                // byte -1.
                b[i] = (byte)(value & 0xff);
                break;
            }
            int idx = bin.length() - 8;
            // 将末尾8位二进制字符串转为byte
            int value = Integer.valueOf(bin.substring(idx, idx + 8), 2);
            b[i] = (byte)(value & 0xff);
            // 将已经处理过的字符串去掉
            bin = bin.substring(0, bin.length() - 8);
        }
        return b;
    }

    //尝试设置字段值
    private void setFieldValue(Field field, Object value) throws IllegalArgumentException, IllegalAccessException
    {
        // The typed setters write primitive fields and widen where reflection allows, for example
        // a Short value into an int field. A boxed field type such as Integer makes them throw,
        // and the catch retries with field.set, which takes the boxed value. If that also fails,
        // the exception goes to the caller.
        try
        {
            if (value instanceof Boolean)
            {
                field.setBoolean(t, (Boolean)value);
            }
            else if (value instanceof Byte)
            {
                field.setByte(t, (Byte)value);
            }
            else if (value instanceof Character)
            {
                field.setChar(t, (Character)value);
            }
            else if (value instanceof Double)
            {
                field.setDouble(t, (Double)value);
            }
            else if (value instanceof Float)
            {
                field.setFloat(t, (Float)value);
            }
            else if (value instanceof Integer)
            {
                field.setInt(t, (Integer)value);
            }
            else if (value instanceof Long)
            {
                field.setLong(t, (Long)value);
            }
            else if (value instanceof Short)
            {
                field.setShort(t, (Short)value);
            }
            else if (value != null)
            {
                // Other objects, such as arrays, String and Date, go through field.set. A null
                // value matches no branch, so nothing is written.
                field.set(t, value);
            }
        }
        catch (Exception e)
        {
            field.set(t, value);
        } // 试着以其他形式设置字段值
    }

    private Object parseValue(String binary, int sign, Serialize ser_info, Class<?> clazz)
    {
        // Bit-unit dispatch: the member's offset and size count characters of the bit string.
        // isBigEndian, set from the class annotation at the start of the call, picks the parser.
        if (isBigEndian)
        {
            return parseValue_BigEndian(binary, sign, ser_info, clazz);
        }
        return parseValue_Little(binary, sign, ser_info, clazz);
    }

    /**按bit位解析数值
     * 以binary构建出来的byte[]中，前位将表示高字节*/
    private Object parseValue_BigEndian(String binary, int p_sign, Serialize ser_info, Class<?> clazz)
    {
        // 根据类中的位宽和偏移截取相应的二进制数组
        int offset = ser_info.offset();// 偏移
        boolean sign = true;
        // decode passes the class sign, and -1 there means the member's own sign is used. Any
        // non-zero sign reads the value as signed; 0 reads it as unsigned.
        if (p_sign == -1)
            p_sign = ser_info.sign();
        sign = p_sign != 0;
        int len = ser_info.size();// 长度
        double min = ser_info.min();// 最小值
        double max = ser_info.max();// 最大值
        double coefficient = ser_info.coefficient();// 系数
        double increment = ser_info.increment();// 增量

        // size -1 takes every bit after offset. A slot reaching past the string makes substring
        // throw StringIndexOutOfBoundsException, which decode's per-member catch logs.
        if (len == -1)
            len = binary.length() - offset;// 如果没有设置位宽，这默认拿偏移后所有的数据
        String tmp = binary.substring(offset, offset + len);// 根据偏移和位宽截取二进制数组
        // A boolean slot gives true only for exactly "1" and false for "0". A slot of any other
        // width matches neither, matches no later branch, and ends in the null return.
        if (Boolean.class.isAssignableFrom(clazz) || Boolean.TYPE.isAssignableFrom(clazz))
        {// 布尔类型的变量用1与0进行判断
         // 因为长度为1，直接比较
            if ("1".equals(tmp))
                return true;
            else if ("0".equals(tmp))
                return false;
        }
        if (Byte.class.isAssignableFrom(clazz) || Byte.TYPE.isAssignableFrom(clazz))
        {// 字节，无符号时按0xff取值
            // parseInt reads the slot as a non-negative number, and the cast keeps its low 8 bits.
            // Slot 11111111 is 255, stored as byte -1, which gives -1 when signed and 255 when
            // unsigned. With coefficient 0.5 and increment -10, 255 then scales to 117.5 and is
            // returned as 117.
            byte b = (byte)Integer.parseInt(tmp, 2);
            double value = sign ? b : b & 0xff;
            value = (value * coefficient) + increment;
            // Clamping to the member's min and max happens after scaling, so the bounds are in
            // scaled units, not raw ones.
            if (value > max)
                value = max;
            if (value < min)
                value = min;
            return (byte)value;
        }
        else if (Byte[].class.isAssignableFrom(clazz) || byte[].class.isAssignableFrom(clazz))
        {// 字节数组
            // Byte-array members take the slot's bits packed by binaryToByteArray, with any short
            // leading group in element 0.
            return toArray(this.binaryToByteArray(tmp), clazz);
        }
        else if (Short.class.isAssignableFrom(clazz) || Short.TYPE.isAssignableFrom(clazz))
        {// 默认被解析为无符号数
         // 短整形（16位），使用无符号整数进行解析
            short result = 0;
            // The slot is packed into ceil(size/8) bytes before ByteArrayUtil reads the raw value;
            // the little-endian bit parser calls littleToShort on the same packing.
            byte[] b = this.binaryToByteArray(tmp);
            short value = ByteArrayUtil.toShort(b);
            result = sign ? value : NumberUtil.toShort(signChange(value, Short.class));
            // Integral members scale in decimal, so a coefficient such as 0.1 scales exactly.
            result = (short)scale(result, coefficient, increment);
            if (result > max)
                result = (short)max;
            if (result < min)
                result = (short)min;
            return result;
        }
        else if (Integer.class.isAssignableFrom(clazz) || Integer.TYPE.isAssignableFrom(clazz))
        {// 整形（32位），使用无符号进行解析
            int result = 0;
            byte[] b = binaryToByteArray(tmp);
            int value = ByteArrayUtil.toInt(b);
            result = sign ? value : NumberUtil.toInteger(signChange(value, Integer.class));
            // For example, raw 123 with coefficient 0.1 and increment 0 scales to 12.3, which
            // scale truncates to 12 before the cast and clamp.
            result = (int)scale(result, coefficient, increment);
            if (result > max)
                result = (int)max;
            if (result < min)
                result = (int)min;
            return result;
        }
        else if (Long.class.isAssignableFrom(clazz) || Long.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 长整形（64位），使用无符号整数进行解析
            long result = 0;
            byte[] b = binaryToByteArray(tmp);
            long value = ByteArrayUtil.toLong(b);
            result = sign ? value : NumberUtil.toLong(signChange(value, Long.class));
            // scale already returns a long truncated toward zero, so the long branch needs no
            // narrowing cast.
            result = scale(result, coefficient, increment);
            if (result > max)
                result = (long)max;
            if (result < min)
                result = (long)min;
            return result;
        }
        else if (Float.class.isAssignableFrom(clazz) || Float.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号
         // 浮点数（32位）
            float result = 0;
            // Float slots are read by their packed byte count: up to 1, 2, 4 or 8 bytes selects a
            // byte, short, int or long read, and the unsigned case masks to that width. An empty
            // slot gives 0, and a slot of more than 8 bytes matches no branch and also stays 0
            // before scaling.
            byte[] b = this.binaryToByteArray(tmp);
            if (b.length == 0)
            {
                result = 0;
            }
            else if (b.length <= 1)
            {// 处理可能存在的1字节
                byte value = b[0];
                result = sign ? value : value & 0xff;
            }
            else if (b.length <= 2)
            {// 处理可能存在的2字节
                short value = ByteArrayUtil.toShort(b);
                result = sign ? value : value & 0xffff;
            }
            else if (b.length <= 4)
            {// 处理可能存在的4字节
                int value = ByteArrayUtil.toInt(b);
                // The mask widens to long first, so an all-ones 4-byte slot becomes 4294967295
                // rather than -1 before the float conversion.
                result = sign ? value : value & 0xffffffffL;
            }
            else if (b.length <= 8)
            {// 处理可能存在的8字节
                long value = ByteArrayUtil.toLong(b);
                result = sign ? value : value & 0xffffffffffffffffL;
            }
            // This branch scales in float, unlike the decimal scale used for integral types; for
            // example, 255 with coefficient 0.5 and increment 0 gives 127.5.
            result = (result * (float)coefficient) + (float)increment;
            if (result > max)
                result = (float)max;
            if (result < min)
                result = (float)min;
            return result;
        }
        else if (Double.class.isAssignableFrom(clazz) || Double.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
            double result = 0;
            // Same width selection and masking as the float branch, but the result is scaled and
            // clamped in double.
            byte[] b = binaryToByteArray(tmp);
            if (b.length == 0)
            {
                result = 0;
            }
            else if (b.length <= 1)
            {// 处理可能存在的1字节
                byte value = b[0];
                result = sign ? value : value & 0xff;
            }
            else if (b.length <= 2)
            {// 处理可能存在的2字节
                short value = ByteArrayUtil.toShort(b);
                result = sign ? value : value & 0xffff;
            }
            else if (b.length <= 4)
            {// 处理可能存在的4字节
                int value = ByteArrayUtil.toInt(b);
                result = sign ? value : value & 0xffffffffL;
            }
            else if (b.length <= 8)
            {// 处理可能存在的8字节
                long value = ByteArrayUtil.toLong(b);
                result = sign ? value : value & 0xffffffffffffffffL;
            }
            result = (result * coefficient) + increment;
            if (result > max)
                result = max;
            if (result < min)
                result = min;
            return result;
        }
        else if (Date.class.isAssignableFrom(clazz))
        {// 日期被解析为本地日期格式（32位整数），精确到秒，默认为无符号整数，转为毫秒
            byte[] b = binaryToByteArray(tmp);
            if (b == null)
                return null;
            long l = 0;
            // Slots of up to 4 bytes are taken as seconds and multiplied by 1000; longer ones are
            // taken as milliseconds. For example, a 4-byte 3600 becomes 3,600,000 ms, one hour
            // after the epoch.
            if (b.length <= 4)
                l = ByteArrayUtil.toLong(b) * 1000l;
            else
                l = ByteArrayUtil.toLong(b);
            return new Date(l);
        }
        else if (String.class.isAssignableFrom(clazz))
        {
            byte[] data = binaryToByteArray(tmp);
            // Bit-mode strings use the member's charset. trim strips leading and trailing
            // characters up to space, which includes zero padding bytes.
            return new String(data, Charset.forName(ser_info.charset())).trim();// 放在String管理，直接返回以避免转型
        }
        return null;
    }

    /**
     * 按bit位解析数值，小端模式
     * 以binary构建出来的byte[]中，前位将表示低字节*/
    private Object parseValue_Little(String binary, int p_sign, Serialize ser_info, Class<?> clazz)
    {
        // Little-endian counterpart of the bit parser. The slot is cut and packed the same way,
        // and only the multi-byte reads switch to the little* helpers, so boolean, byte, array and
        // string results match the big-endian parser.
        int offset = ser_info.offset();// 偏移
        boolean sign = true;
        if (p_sign == -1)
            p_sign = ser_info.sign();
        sign = p_sign != 0;
        int len = ser_info.size();// 长度
        double min = ser_info.min();// 最小值
        double max = ser_info.max();// 最大值
        double coefficient = ser_info.coefficient();// 系数
        double increment = ser_info.increment();// 增量

        if (len == -1)
            len = binary.length() - offset;// 如果没有设置位宽，这默认拿偏移后所有的数据
        String tmp = binary.substring(offset, offset + len);// 根据偏移和位宽截取二进制数组
        if (Boolean.class.isAssignableFrom(clazz) || Boolean.TYPE.isAssignableFrom(clazz))
        {// 布尔类型的变量用1与0进行判断
         // 因为长度为1，直接比较
            if ("1".equals(tmp))
                return true;
            else if ("0".equals(tmp))
                return false;
        }
        if (Byte.class.isAssignableFrom(clazz) || Byte.TYPE.isAssignableFrom(clazz))
        {// 字节，无符号时按0xff取值
            byte b = (byte)Integer.parseInt(tmp, 2);
            double value = sign ? b : b & 0xff;
            value = (value * coefficient) + increment;
            if (value > max)
                value = max;
            if (value < min)
                value = min;
            return (byte)value;
        }
        else if (Byte[].class.isAssignableFrom(clazz) || byte[].class.isAssignableFrom(clazz))
        {// 字节数组
            return toArray(this.binaryToByteArray(tmp), clazz);
        }
        else if (Short.class.isAssignableFrom(clazz) || Short.TYPE.isAssignableFrom(clazz))
        {// 默认被解析为无符号数
         // 短整形（16位），使用无符号整数进行解析
            short result = 0;
            byte[] b = this.binaryToByteArray(tmp);
            short value = ByteArrayUtil.littleToShort(b);
            result = sign ? value : NumberUtil.toShort(signChange(value, Short.class));
            result = (short)scale(result, coefficient, increment);
            if (result > max)
                result = (short)max;
            if (result < min)
                result = (short)min;
            return result;
        }
        else if (Integer.class.isAssignableFrom(clazz) || Integer.TYPE.isAssignableFrom(clazz))
        {// 整形（32位），
         // 使用无符号整数进行解析
            int result = 0;
            byte[] b = this.binaryToByteArray(tmp);
            int value = ByteArrayUtil.littleToInt(b);
            result = sign ? value : NumberUtil.toInteger(signChange(value, Integer.class));
            result = (int)scale(result, coefficient, increment);
            if (result > max)
                result = (int)max;
            if (result < min)
                result = (int)min;
            return result;
        }
        else if (Long.class.isAssignableFrom(clazz) || Long.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 长整形（64位），使用无符号整数进行解析
            long result = 0;
            byte[] b = this.binaryToByteArray(tmp);
            long value = ByteArrayUtil.littleToLong(b);
            result = sign ? value : NumberUtil.toLong(signChange(value, Long.class));
            result = scale(result, coefficient, increment);
            if (result > max)
                result = (long)max;
            if (result < min)
                result = (long)min;
            return result;
        }
        else if (Float.class.isAssignableFrom(clazz) || Float.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 浮点数（32位）
            float result = 0;
            byte[] b = this.binaryToByteArray(tmp);
            // result holds the signed reading, and value keeps it boxed at its read width. For
            // unsigned slots, signChange widens that box to a long under the width's mask: one
            // byte 0xFF reads as -1, is boxed as Byte -1 and becomes 255.
            Object value = null;
            if (b.length == 0)
            {
                result = 0F;
                // An empty slot boxes Integer 0, which the unsigned path widens to 0L, so both
                // sign settings give 0.
                value = 0;
            }
            else if (b.length <= 1)
            {// 处理可能存在的1字节
                result = b[0];
                value = (byte)result;
            }
            else if (b.length <= 2)
            {// 处理可能存在的2字节
                result = ByteArrayUtil.littleToShort(b);
                value = (short)result;
            }
            else if (b.length <= 4)
            {// 处理可能存在的4字节
                result = ByteArrayUtil.littleToInt(b);
                value = (int)result;
            }
            else if (b.length <= 8)
            {// 处理可能存在的8字节
                result = ByteArrayUtil.littleToLong(b);
                value = (long)result;
            }
            result = sign ? result : NumberUtil.toLong(signChange(value, Long.class));
            result = (result * (float)coefficient) + (float)increment;
            if (result > max)
                result = (float)max;
            if (result < min)
                result = (float)min;
            return result;
        }
        else if (Double.class.isAssignableFrom(clazz) || Double.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
            double result = 0;
            byte[] b = this.binaryToByteArray(tmp);
            // Mirrors the float branch above, with the same boxed-width unsigned widening, but in
            // double arithmetic.
            Object value = null;
            if (b.length == 0)
            {
                result = 0D;
                value = 0;
            }
            else if (b.length <= 1)
            {// 处理可能存在的1字节
                result = b[0];
                value = (byte)result;
            }
            else if (b.length <= 2)
            {// 处理可能存在的2字节
                result = ByteArrayUtil.littleToShort(b);
                value = (short)result;
            }
            else if (b.length <= 4)
            {// 处理可能存在的4字节
                result = ByteArrayUtil.littleToInt(b);
                value = (int)result;
            }
            else if (b.length <= 8)
            {// 处理可能存在的8字节
                result = ByteArrayUtil.littleToLong(b);
                value = (long)result;
            }
            result = sign ? result : NumberUtil.toLong(signChange(value, Long.class));
            result = (result * coefficient) + increment;
            if (result > max)
                result = max;
            if (result < min)
                result = min;
            return result;
        }
        else if (Date.class.isAssignableFrom(clazz))
        {// 日期被解析为本地日期格式（32位整数），精确到秒，默认为无符号整数，转为毫秒
            byte[] b = this.binaryToByteArray(tmp);
            if (b == null)
                return null;
            long l = 0;
            // Same rule as the big-endian Date branch: up to 4 bytes are seconds times 1000,
            // longer slots are milliseconds, read here with littleToLong.
            if (b.length <= 4)
                l = ByteArrayUtil.littleToLong(b) * 1000l;
            else
                l = ByteArrayUtil.littleToLong(b);
            return new Date(l);
        }
        else if (String.class.isAssignableFrom(clazz))
        {
            byte[] data = this.binaryToByteArray(tmp);
            return new String(data, Charset.forName(ser_info.charset())).trim();
        }
        return null;
    }
    /**整形数组（byte[]）接收流数据并解析成对象
     * @param bytes 要解析的数据
     * @param sign 是否是有符号数 0:无符号 其他:带符号 如果设为-1将以Serialize注解配置为准
     * @param ser_info 当前字段的序列化配置信息
     * @param clazz 字段的数据类型
     * @return 返回解析出来的包装对象值*/
    private Object parseValue(byte[] bytes, int sign, Serialize ser_info, Class<?> clazz)
    {
        // Byte-unit dispatch: the member's offset and size count bytes of the input array rather
        // than bits.
        if (isBigEndian)
        {
            return parseValue_BigEndian(bytes, sign, ser_info, clazz);
        }
        return parseValue_Little(bytes, sign, ser_info, clazz);
    }

    /**大端模式
     * 整形数组（byte[]）接收流数据并解析成对象*/
    private Object parseValue_BigEndian(byte[] bytes, int p_sign, Serialize ser_info, Class<?> clazz)
    {
        int offset = ser_info.offset();// 偏移
        boolean sign = true;
        if (p_sign == -1)
            p_sign = ser_info.sign();
        sign = p_sign != 0;
        int len = ser_info.size();// 长度
        double min = ser_info.min();// 最小值
        double max = ser_info.max();// 最大值
        double coefficient = ser_info.coefficient();// 系数
        double increment = ser_info.increment();// 增量

        // With size -1, an offset beyond the array gives null, and the member is left as it was.
        if (bytes.length < offset && len == -1)
            return null;// 如果偏移的长度比给定的字节数组要长，则无法生成有效的值
        // With a fixed size the slot must end within the array. For example, 10 bytes with offset
        // 8 and size 4 need 12 bytes, so the result is null.
        if (bytes.length < offset + len)
            return null;// 如果偏移后字节数组小于给定的长度，不能产生有效的值
        // With size -1 the slot runs to the end: 10 bytes at offset 4 give len 6, and an offset
        // equal to the length gives len 0.
        if (len == -1)
            len = bytes.length - offset;// 如果没有设置位宽，这默认拿偏移后所有的数据

        if (Byte.class.isAssignableFrom(clazz) || Byte.TYPE.isAssignableFrom(clazz))
        {// 字节，无符号时按0xff取值
            // Only bytes[offset] is read, whatever the size. Unsigned masks with 0xff, so 0x80
            // gives 128 instead of -128.
            double value = sign ? bytes[offset] : bytes[offset] & 0xff;
            value = (value * coefficient) + increment;
            if (value > max)
                value = max;
            if (value < min)
                value = min;
            return (byte)value;
        }
        else if (Byte[].class.isAssignableFrom(clazz) || byte[].class.isAssignableFrom(clazz))
        {// 字节数组
         // 处理直接取返回一个指定偏移的字节数组外，其他操作并无意义
            byte[] value = new byte[len];
            // A copy is returned, so later changes to the input array don't reach the member.
            System.arraycopy(bytes, offset, value, 0, len);
            return toArray(value, clazz);
        }
        else if (Short.class.isAssignableFrom(clazz) || Short.TYPE.isAssignableFrom(clazz))
        {// 默认被解析为无符号数
         // 短整形（16位），使用无符号整数进行解析
            short result = 0;
            // ByteArrayUtil reads len bytes starting at offset; the little-endian byte parser
            // calls the little* variants with the same arguments.
            short value = ByteArrayUtil.toShort(bytes, offset, len);
            result = sign ? value : NumberUtil.toShort(signChange(value, Short.class));
            result = (short)scale(result, coefficient, increment);
            if (result > max)
                result = (short)max;
            if (result < min)
                result = (short)min;
            return result;
        }
        else if (Integer.class.isAssignableFrom(clazz) || Integer.TYPE.isAssignableFrom(clazz))
        {// 整形（32位），使用无符号进行解析
            int result = 0;
            int value = ByteArrayUtil.toInt(bytes, offset, len);
            result = sign ? value : NumberUtil.toInteger(signChange(value, Integer.class));
            result = (int)scale(result, coefficient, increment);
            if (result > max)
                result = (int)max;
            if (result < min)
                result = (int)min;
            return result;
        }
        else if (Long.class.isAssignableFrom(clazz) || Long.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 长整形（64位），使用无符号整数进行解析
            long result = 0;
            long value = ByteArrayUtil.toLong(bytes, offset, len);
            result = sign ? value : NumberUtil.toLong(signChange(value, Long.class));
            result = scale(result, coefficient, increment);
            if (result > max)
                result = (long)max;
            if (result < min)
                result = (long)min;
            return result;
        }

        else if (Float.class.isAssignableFrom(clazz) || Float.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 浮点数（32位）
            float result = 0;
            // value keeps the read value boxed at its width. Signed reads unbox it through
            // NumberUtil; unsigned ones widen it with signChange to a masked long, so a 2-byte
            // 0xFFFF gives 65535 and a 4-byte all-ones slot gives 4294967295.
            Object value = null;
            if (len == 0)
            {
                // An empty slot leaves result at 0, so only the increment survives scaling.
                value = 0;
            }
            else if (len <= 1)
            {// 处理可能存在的1字节
                value = bytes[offset];
                result = sign ? NumberUtil.toByte(value).byteValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 2)
            {// 处理可能存在的2字节
                value = ByteArrayUtil.toShort(bytes, offset, len);
                result = sign ? NumberUtil.toShort(value).shortValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 4)
            {// 处理可能存在的4字节
                value = ByteArrayUtil.toInt(bytes, offset, len);
                result = sign ? NumberUtil.toInteger(value).intValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 8)
            {// 处理可能存在的8字节
                value = ByteArrayUtil.toLong(bytes, offset, len);
                result = (sign ? NumberUtil.toLong(value) : NumberUtil.toLong(signChange(value, Long.class))).longValue();
            }
            result = (result * (float)coefficient) + (float)increment;
            if (result > max)
                result = (float)max;
            if (result < min)
                result = (float)min;
            return result;
        }
        else if (Double.class.isAssignableFrom(clazz) || Double.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
            double result = 0;
            // Same reads and unsigned widening as the float branch, kept in double for scaling and
            // clamping.
            Object value = null;
            if (len == 0)
            {
                value = 0;
            }
            else if (len <= 1)
            {// 处理可能存在的1字节
                value = bytes[offset];
                result = sign ? NumberUtil.toByte(value).byteValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 2)
            {// 处理可能存在的2字节
                value = ByteArrayUtil.toShort(bytes, offset, len);
                result = sign ? NumberUtil.toShort(value).shortValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 4)
            {// 处理可能存在的4字节
                value = ByteArrayUtil.toInt(bytes, offset, len);
                result = sign ? NumberUtil.toInteger(value).intValue()
                        : NumberUtil.toLong(signChange(value, Long.class)).longValue();
            }
            else if (len <= 8)
            {// 处理可能存在的8字节
                value = ByteArrayUtil.toLong(bytes, offset, len);
                result = (sign ? NumberUtil.toLong(value) : NumberUtil.toLong(signChange(value, Long.class))).longValue();
            }
            result = (result * coefficient) + increment;
            if (result > max)
                result = max;
            if (result < min)
                result = min;
            return result;
        }
        else if (Date.class.isAssignableFrom(clazz))
        {// 日期被解析为本地日期格式（32位整数），精确到秒，默认为无符号整数，转为毫秒
            // Same seconds rule as the bit parsers: slots of up to 4 bytes are seconds times 1000,
            // and wider slots are milliseconds.
            long l = 0;
            if (len <= 4)
                l = ByteArrayUtil.toLong(bytes, offset, len) * 1000l;
            else
                l = ByteArrayUtil.toLong(bytes, offset, len);
            return new Date(l);
        }
        else if (String.class.isAssignableFrom(clazz))
        {
            // An unknown charset name makes Charset.forName throw, which reaches decode's
            // per-member catch.
            return new String(bytes, offset, len, Charset.forName(ser_info.charset())).trim();// 放在String管理，直接返回以避免转型
        }
        return null;
    }

    /**小端模式
     * 整形数组（byte[]）接收流数据并解析成对象*/
    private Object parseValue_Little(byte[] bytes, int p_sign, Serialize ser_info, Class<?> clazz)
    {
        int offset = ser_info.offset();// 偏移
        boolean sign = true;
        if (p_sign == -1)
            p_sign = ser_info.sign();
        sign = p_sign != 0;
        int len = ser_info.size();// 长度
        double min = ser_info.min();// 最小值
        double max = ser_info.max();// 最大值
        double coefficient = ser_info.coefficient();// 系数
        double increment = ser_info.increment();// 增量

        // Only the end bound is checked here. With a fixed size the slot must end within the
        // array, otherwise the result is null; for example, 6 bytes with offset 4 and size 4 give
        // null.
        if (bytes.length < offset + len)
            return null;// 如果偏移后字节数组小于给定的长度，不能产生有效的值
        // With size -1 the slot runs from offset to the end of the array, as in the big-endian
        // byte parser.
        if (len == -1)
            len = bytes.length - offset;// 如果没有设置位宽，这默认拿偏移后所有的数据

        if (Byte.class.isAssignableFrom(clazz) || Byte.TYPE.isAssignableFrom(clazz))
        {// 字节，无符号时按0xff取值
            double value = sign ? bytes[offset] : bytes[offset] & 0xff;
            value = (value * coefficient) + increment;
            if (value > max)
                value = max;
            if (value < min)
                value = min;
            return (byte)value;
        }
        else if (Byte[].class.isAssignableFrom(clazz) || byte[].class.isAssignableFrom(clazz))
        {// 字节数组
         // 处理直接取返回一个指定偏移的字节数组外，其他操作并无意义
            byte[] value = new byte[len];
            System.arraycopy(bytes, offset, value, 0, len);
            return toArray(value, clazz);
        }
        else if (Short.class.isAssignableFrom(clazz) || Short.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 短整形（16位）
            short result = 0;
            short value = ByteArrayUtil.littleToShort(bytes, offset, len);
            result = sign ? value : NumberUtil.toShort(signChange(value, Short.class));
            result = (short)scale(result, coefficient, increment);
            if (result > max)
                result = (short)max;
            if (result < min)
                result = (short)min;
            return result;
        }
        else if (Integer.class.isAssignableFrom(clazz) || Integer.TYPE.isAssignableFrom(clazz))
        {// 整形（32位），使用无符号整数进行解析
            int result = 0;
            int value = ByteArrayUtil.littleToInt(bytes, offset, len);
            result = sign ? value : NumberUtil.toInteger(signChange(value, Integer.class));
            result = (int)scale(result, coefficient, increment);
            if (result > max)
                result = (int)max;
            if (result < min)
                result = (int)min;
            return result;
        }
        else if (Long.class.isAssignableFrom(clazz) || Long.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 长整形（64位）
            long result = 0;
            long value = ByteArrayUtil.littleToLong(bytes, offset, len);
            result = sign ? value : NumberUtil.toLong(signChange(value, Long.class));
            result = scale(result, coefficient, increment);
            if (result > max)
                result = (long)max;
            if (result < min)
                result = (long)min;
            return result;
        }
        else if (Float.class.isAssignableFrom(clazz) || Float.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
         // 浮点数（32位）
            float result = 0;
            // Width selection mirrors the other float parsers: signed reads are taken as they are,
            // and unsigned ones are masked to the width, so a 2-byte 0xFFFF gives 65535.
            if (len == 0)
            {
                result = 0F;
            }
            else if (len <= 1)
            {// 处理可能存在的1字节
                byte b = bytes[offset];
                result = sign ? b : b & 0xff;
            }
            else if (len <= 2)
            {// 处理可能存在的2字节
                short s = ByteArrayUtil.littleToShort(bytes, offset, len);
                result = sign ? s : s & 0xffff;
            }
            else if (len <= 4)
            {// 处理可能存在的4字节
                int i = ByteArrayUtil.littleToInt(bytes, offset, len);
                result = sign ? i : i & 0xffffffffL;
            }
            else if (len <= 8)
            {// 处理可能存在的8字节
                long l = ByteArrayUtil.littleToLong(bytes, offset, len);
                result = sign ? l : l & 0xffffffffffffffffl;
            }
            result = (result * (float)coefficient) + (float)increment;
            if (result > max)
                result = (float)max;
            if (result < min)
                result = (float)min;
            return result;
        }
        else if (Double.class.isAssignableFrom(clazz) || Double.TYPE.isAssignableFrom(clazz))
        {// 默认为无符号数
            // Same width selection and masking as the float branch, computed in double.
            double result = 0;
            if (len == 0)
            {
                result = 0D;
            }
            else if (len <= 1)
            {// 处理可能存在的1字节
                byte b = bytes[offset];
                result = sign ? b : b & 0xff;
            }
            else if (len <= 2)
            {// 处理可能存在的2字节
                short s = ByteArrayUtil.littleToShort(bytes, offset, len);
                result = sign ? s : s & 0xffff;
            }
            else if (len <= 4)
            {// 处理可能存在的4字节
                int i = ByteArrayUtil.littleToInt(bytes, offset, len);
                result = sign ? i : i & 0xffffffffL;
            }
            else if (len <= 8)
            {// 处理可能存在的8字节
                long l = ByteArrayUtil.littleToLong(bytes, offset, len);
                result = sign ? l : l & 0xffffffffffffffffl;
            }
            result = (result * coefficient) + increment;
            if (result > max)
                result = max;
            if (result < min)
                result = min;
            return result;
        }
        else if (Date.class.isAssignableFrom(clazz))
        {// 日期被解析为本地日期格式（32位整数），精确到秒，默认为无符号整数，转为毫秒
            long l = 0;
            if (len <= 4)
                l = ByteArrayUtil.littleToLong(bytes, offset, len) * 1000l;
            else
                l = ByteArrayUtil.littleToLong(bytes, offset, len);
            return new Date(l);
        }
        else if (String.class.isAssignableFrom(clazz))
        {
            // Little-endian byte strings use the charset set on the member too.
            return new String(bytes, offset, len, Charset.forName(ser_info.charset())).trim();// 放在String管理，直接返回以避免转型
        }
        return null;
    }

    /**
     * 将无符号数值转换为任意类型数值，所以有的情况下，Byte类型的数据会被转换为Short类型或更高级的值
     * 这一点在用到网络协议中尤为常见，例如有一个Byte类型的变量表示的是最高位点为128的无符号数
     * 但是在java中byte类型的范围是-128到127，所以需要的数值被转为Short，以保证网络中正确的传递数据
     * 请按负载最大值对应达到的整数的数据类型来进行转换
     * @param data 要转换的数据
     * @param target 要转换到的类型
     * @return 返回以无符号方式转换的数字*/
    private Object signChange(Object data, Class<?> target)
    {
        // Masks data to its own width and converts it to target's type. The mask changes the
        // number when widening: Byte -1 to Long gives 255, Short -1 to Integer gives 65535, and
        // Integer -1 to Long gives 4294967295. A null data value, a data type or a target outside
        // Byte, Short, Integer and Long returns data unchanged.
        if (data instanceof Byte)
        {// 0xFF
            if (Byte.class.isAssignableFrom(target))
                return (byte)(NumberUtil.toByte(data) & 0xFF);
            else if (Short.class.isAssignableFrom(target))
                return (short)(NumberUtil.toByte(data) & 0xFF);
            else if (Integer.class.isAssignableFrom(target))
                return (NumberUtil.toByte(data) & 0xFF);
            else if (Long.class.isAssignableFrom(target))
                return (long)(NumberUtil.toByte(data) & 0xFF);
        }
        else if (data instanceof Short)
        {// 0xFFFF
            if (Byte.class.isAssignableFrom(target))
                return (byte)(NumberUtil.toShort(data) & 0xFFFF);
            else if (Short.class.isAssignableFrom(target))
                return (short)(NumberUtil.toShort(data) & 0xFFFF);
            else if (Integer.class.isAssignableFrom(target))
                return (NumberUtil.toShort(data) & 0xFFFF);
            else if (Long.class.isAssignableFrom(target))
                return (long)(NumberUtil.toShort(data) & 0xFFFF);
        }
        else if (data instanceof Integer)
        {// 0xFFFFFFFF
            // Narrow targets keep only the low bits after masking; for example, Integer 300 to
            // Byte gives 44.
            if (Byte.class.isAssignableFrom(target))
                return (byte)(NumberUtil.toInteger(data) & 0xFFFFFFFF);
            else if (Short.class.isAssignableFrom(target))
                return (short)(NumberUtil.toInteger(data) & 0xFFFFFFFF);
            else if (Integer.class.isAssignableFrom(target))
                return (NumberUtil.toInteger(data) & 0xFFFFFFFF);
            else if (Long.class.isAssignableFrom(target))
                return (NumberUtil.toInteger(data) & 0xFFFFFFFFl);
        }
        else if (data instanceof Long)
        {// 0xFFFFFFFFFFFFFFFF
            if (Byte.class.isAssignableFrom(target))
                return (byte)(NumberUtil.toLong(data) & 0xFFFFFFFFFFFFFFFFl);
            else if (Short.class.isAssignableFrom(target))
                return (short)(NumberUtil.toLong(data) & 0xFFFFFFFFFFFFFFFFl);
            else if (Integer.class.isAssignableFrom(target))
                return (int)(NumberUtil.toLong(data) & 0xFFFFFFFFFFFFFFFFl);
            else if (Long.class.isAssignableFrom(target))
                return (NumberUtil.toLong(data) & 0xFFFFFFFFFFFFFFFFl);
        }
        return data;
    }

    // 将对象按照指定的序列化规则编译成字节流
    @Override
    public byte[] encode(T t)
    {
        // A null object encodes to null, and so does a class without @Serialize, since the buffer
        // size and length settings come from that annotation.
        if (t == null)
            return null;
        this.t = t;
        // bytes_len restarts at 0 so that the output length reflects only this object's slots.
        bytes_len = 0;
        Serialize ser = null;// 整个类的序列化配置信息
        Class<?> clazz = t.getClass();
        if (clazz.isAnnotationPresent(Serialize.class))
        {
            ser = clazz.getAnnotation(Serialize.class);
            isBigEndian = ser.isBigEndian();
            // The scratch buffer is sized by the length field's range. lenSize 0 gives
            // Short.MAX_VALUE bytes, and lenSize 2 gives 256^2 = 65536 bytes. Wider fields share
            // lenSize 3's 256^3 bytes, as 256^4 bytes can't be allocated. Every member's
            // offset+size must fit inside this buffer.
            if (ser.lenSize() == 0)
                bytes = new byte[Short.MAX_VALUE];
            else
                bytes = new byte[(int)Math.min(Math.pow(256, ser.lenSize()), Math.pow(256, 3))];
            // Fields are written before getters, so a getter slot that overlaps a field slot
            // overwrites it.
            Field[] fields = null;
            if (containSuper)
                fields = clazz.getFields();
            else
                fields = clazz.getDeclaredFields();

            // 遍历每一个field
            for (Field field : fields)
            {
                // 跳过没有序列化配置信息的字段
                if (!field.isAnnotationPresent(Serialize.class))
                    continue;
                // fillBytes catches checked reflection and encoding failures per field. Runtime
                // exceptions, such as the one from a slot ending past the buffer, leave encode.
                fillBytes(field);
            }

            // 使用get方法尝试封装数据
            Method[] methods = null;
            if (containSuper)
                methods = clazz.getMethods();
            else
                methods = clazz.getDeclaredMethods();

            // 写入bytes
            for (Method method : methods)
            {
                // Any no-argument, non-void get* method counts, including inherited ones when
                // containSuper is set. Those without @Serialize, such as getClass, are skipped
                // next.
                if (!isGetter(method))
                    continue;
                if (!method.isAnnotationPresent(Serialize.class))
                    continue;
                fillBytes(method);
            }
            // Without a length field, the result is the first bytes_len bytes, up to the furthest
            // slot end. Gaps between slots stay zero because the buffer is new for this call.
            if (ser.lenSize() <= 0)
            {// 如果没有报文长度区域 将直接返回所有的字节流
                byte[] data = new byte[bytes_len];
                System.arraycopy(bytes, 0, data, 0, bytes_len);
                return data;
            }
            int offset = 0;
            // With a negative lenOffset, the length field goes right after the last slot and
            // counts itself. Slots ending at 20 with lenSize 2 put it at bytes 20..21 and write
            // the value 22.
            if (ser.lenOffset() < 0)
            {// 没有设置报文长度偏移 将放在尾部
                offset = bytes_len;
                bytes_len += ser.lenSize();// 底部要算入包头在的长度
            }
            else
            {// 设置了报文长度偏移 将放在指定的偏移
                // bytes_len isn't extended here, so only bytes before bytes_len are copied out,
                // wherever the length field is placed.
                offset = ser.lenOffset();
            }

            // 写入报文头字节数组长度
            byte[] data = new byte[bytes_len];// byte[]报文的有效负载
            if (isBigEndian)
            {
                // The length is encoded as an int. Big-endian keeps its last lenSize bytes and
                // little-endian its first lenSize bytes, the same convention fillSlot uses for
                // values wider than their slot.
                byte[] b = ByteArrayUtil.toBytes(bytes_len);
                System.arraycopy(b, b.length - ser.lenSize(), bytes, offset, ser.lenSize());
            }
            else
            {
                byte[] b = ByteArrayUtil.toLittleBytes(bytes_len);
                System.arraycopy(b, 0, bytes, offset, ser.lenSize());
            }
            // The length field is written into the scratch buffer before this copy, so it is part
            // of data.
            System.arraycopy(bytes, 0, data, 0, bytes_len);
            return data;
        }
        return null;
    }

    private Object getFieldValue(Field field) throws IllegalAccessException, IllegalArgumentException
    {
        Class<?> clazz = field.getType();
        // A Void-typed member has nothing to read, so it encodes like a null value.
        if (Void.class.isAssignableFrom(clazz) || Void.TYPE.isAssignableFrom(clazz))
        {
            return null;
        }
        else
        {
            try
            {
                // The typed getters read primitive fields. For a boxed type such as Integer they
                // throw IllegalArgumentException, and the catch falls back to field.get, which can
                // return null for an unset wrapper. Boolean, char and object fields go straight to
                // field.get.
                if (Byte.class.isAssignableFrom(clazz) || Byte.TYPE.isAssignableFrom(clazz))
                    return field.getByte(t);
                else if (Short.class.isAssignableFrom(clazz) || Short.TYPE.isAssignableFrom(clazz))
                    return field.getShort(t);
                else if (Integer.class.isAssignableFrom(clazz) || Integer.TYPE.isAssignableFrom(clazz))
                    return field.getInt(t);
                else if (Long.class.isAssignableFrom(clazz) || Long.TYPE.isAssignableFrom(clazz))
                    return field.getLong(t);
                else if (Float.class.isAssignableFrom(clazz) || Float.TYPE.isAssignableFrom(clazz))
                    return field.getFloat(t);
                else if (Double.class.isAssignableFrom(clazz) || Double.TYPE.isAssignableFrom(clazz))
                    return field.getDouble(t);
                else
                    return field.get(t);
            }
            catch (IllegalArgumentException e)
            {
                try
                {
                    // If this also fails, the original IllegalArgumentException is rethrown rather
                    // than the second failure.
                    return field.get(t);// 尝试用get方法获取字段值
                }
                catch (Throwable t)
                {
                    throw e;// 如果还是抛出异常 将抛出原来的异常
                }
            }
            catch (IllegalAccessException e)
            {
                throw e;// 到这是没办法了
            }
        }
    }

    private byte[] toBytes(Object value, Serialize si) throws UnsupportedEncodingException
    {
        // Encodes one member value by its runtime class. A type without a branch here, such as
        // Boolean or Character, gives null, which fillBytes logs as empty and skips.
        byte[] data = null;
        if (value instanceof Byte)
        {
            data = new byte[1];
            // This reverses the decode scaling as (value - increment) / coefficient, dropping any
            // fraction.
            byte result = (byte)unscale(NumberUtil.toByte(value), si);
            data[0] = result;
        }
        else if (value instanceof Byte[])
        {
            // Elements are unboxed one by one into a new array.
            Byte[] boxed = (Byte[])value;
            data = new byte[boxed.length];
            for (int i = 0; i < boxed.length; i++)
                data[i] = boxed[i];
        }
        else if (value instanceof byte[])
            data = (byte[])value;
        else if (value instanceof Short)
        {
            // Short, Integer and Long values are unscaled, then written by ByteArrayUtil in the
            // class byte order; fillSlot trims the result to the slot size.
            short result = (short)unscale(NumberUtil.toShort(value), si);
            if (isBigEndian)
                data = ByteArrayUtil.toBytes(result);
            else
                data = ByteArrayUtil.toLittleBytes(result);
        }
        else if (value instanceof Integer)
        {
            int result = (int)unscale(NumberUtil.toInteger(value), si);
            if (isBigEndian)
                data = ByteArrayUtil.toBytes(result);
            else
                data = ByteArrayUtil.toLittleBytes(result);
        }
        else if (value instanceof Long)
        {
            long result = unscale(NumberUtil.toLong(value), si);
            if (isBigEndian)
                data = ByteArrayUtil.toBytes(result);
            else
                data = ByteArrayUtil.toLittleBytes(result);
        }
        else if (value instanceof Float)
        {
            // Float and Double values are unscaled in double and truncated to long before writing.
            // For example, with coefficient 0.5, both 12.5 and 12.7 encode as 25.
            double result = (NumberUtil.toFloat(value) - si.increment()) / si.coefficient();
            if (isBigEndian)
                data = ByteArrayUtil.toBytes((long)result);
            else
                data = ByteArrayUtil.toLittleBytes((long)result);
        }
        else if (value instanceof Double)
        {
            double result = (NumberUtil.toDouble(value) - si.increment()) / si.coefficient();
            if (isBigEndian)
                data = ByteArrayUtil.toBytes((long)result);
            else
                data = ByteArrayUtil.toLittleBytes((long)result);
        }
        else if (value instanceof String)
            data = ((String)value).getBytes(si.charset());
        else if (value instanceof Date)
        {
            // The Date is written as the int from DateUtil.toUnixTimestamp; decode reads slots of
            // at most 4 bytes as seconds and multiplies by 1000.
            Date date = (Date)value;
            int ts = DateUtil.toUnixTimestamp(date);
            if (isBigEndian)
                data = ByteArrayUtil.toBytes(ts);
            else
                data = ByteArrayUtil.toLittleBytes(ts);
        }
        return data;
    }

    // 将getter方法返回字段写入bytes
    private void fillBytes(Method method)
    {
        try
        {
            // Getter counterpart of fillBytes(Field): the value comes from invoking the getter on
            // t, and the null and empty handling is the same.
            Serialize si = method.getAnnotation(Serialize.class);
            Object value = method.invoke(t);
            byte[] data = null;
            // A null value still claims a fixed-size slot filled with zeros; size 4 writes four
            // zero bytes and can raise bytes_len. With size -1 there is no width to fill, so
            // nothing is written.
            if (value == null && si.size() > 0)
            {
                data = new byte[si.size()];
            }
            else if (value == null)
            {
                return;
            }
            else
                data = this.toBytes(value, si);

            if (data == null)
            {
                if (log != null)
                    log.d(method.getName() + " is empty.");
                return;
            }
            // Invocation failures are caught per getter by the catches below, so the remaining
            // members are still written.
            this.fillSlot(data, si);
        }
        catch (UnsupportedEncodingException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (IllegalAccessException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (IllegalArgumentException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (InvocationTargetException e)
        {
            if (log != null)
                log.e(e);
        }
    }

    // 将字段返回值写入bytes
    private void fillBytes(Field field)
    {
        Serialize si = field.getAnnotation(Serialize.class);
        try
        {
            // Null handling matches the getter version: zeros for a fixed size, and nothing
            // written for size -1.
            Object value = this.getFieldValue(field);
            byte[] data = null;
            // 如果是空值填充0
            if (value == null && si.size() > 0)
                data = new byte[si.size()];
            // 如果是空值且字节数未定，则直接跳过操作
            else if (value == null)
                return;
            else
                data = this.toBytes(value, si);
            if (data == null)
            {
                if (log != null)
                    log.d(field.getName() + " is empty.");
                return;
            }
            this.fillSlot(data, si);
        }
        catch (IllegalArgumentException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (IllegalAccessException e)
        {
            if (log != null)
                log.e(e);
        }
        catch (UnsupportedEncodingException e)
        {
            if (log != null)
                log.e(e);
        }
    }

    // Writes the bytes of a field or getter into its slot, for both fillBytes.
    private void fillSlot(byte[] data, Serialize si)
    {
        // len is the number of bytes copied: the whole value when size is -1, otherwise the
        // smaller of size and the value's length.
        int size = si.size();
        int len = size == -1 ? data.length : size;
        len = data.length >= len ? len : data.length;
        int offset = si.offset();
        if (isBigEndian)
        {// 根据位宽从数组负载截取数据存入bytes
            // Big-endian keeps the last len bytes and right-aligns them in the slot. A 4-byte int
            // in a size-2 slot at offset 10 copies data[2..3] to bytes[10..11], and the 2-byte
            // string AB in a size-5 slot at offset 10 lands at 13..14 after three zero bytes.
            int tmp_offset = size == -1 ? offset : offset + (size - len);
            System.arraycopy(data, data.length - len, bytes, tmp_offset, len);
        }
        else
        {
            // Little-endian keeps the first len bytes, left-aligned at offset, so a shorter value
            // leaves zeros after it within the slot.
            System.arraycopy(data, 0, bytes, offset, len);
        }
        // 判断长度是否需要更新
        len = size == -1 ? len : size;
        if (bytes_len < offset + len)
            bytes_len = offset + len;
    }

    // raw * coefficient + increment for integral members, in decimal; the fraction is dropped.
    private static long scale(long raw, double coefficient, double increment)
    {
        // BigDecimal.valueOf takes the double's decimal string, so a coefficient of 0.1 acts as
        // exactly one tenth. longValue truncates toward zero: -125 times 0.1 is -12.5, which gives
        // -12.
        return BigDecimal.valueOf(raw).multiply(BigDecimal.valueOf(coefficient))
                .add(BigDecimal.valueOf(increment)).longValue();
    }

    // (value - increment) / coefficient, the inverse of scale for encode.
    private static long unscale(long value, Serialize si)
    {
        // The division keeps no decimals and rounds toward zero, so 10 with increment 0 and
        // coefficient 3 gives 3. A coefficient of 0 makes divide throw ArithmeticException, which
        // the fillBytes catches don't handle, so it leaves encode.
        return BigDecimal.valueOf(value).subtract(BigDecimal.valueOf(si.increment()))
                .divide(BigDecimal.valueOf(si.coefficient()), 0, RoundingMode.DOWN).longValue();
    }

    // A Byte[] member takes the bytes boxed, a byte[] member as they are.
    private static Object toArray(byte[] b, Class<?> clazz)
    {
        if (!Byte[].class.isAssignableFrom(clazz))
            return b;
        Byte[] boxed = new Byte[b.length];
        for (int i = 0; i < b.length; i++)
            boxed[i] = b[i];
        return boxed;
    }

    private static boolean isGetter(Method method)
    {
        // Matches by name prefix only, so get, getX and getClass all pass when they take no
        // arguments and return a value.
        if (!method.getName().startsWith("get"))
            return false;
        if (method.getParameterTypes().length != 0)
            return false;
        if (void.class.equals(method.getReturnType()))
            return false;
        return true;
    }

    private static boolean isSetter(Method method)
    {
        // The return type isn't checked, so set* methods that return a value, such as chaining
        // setters, also count.
        if (!method.getName().startsWith("set"))
            return false;
        if (method.getParameterTypes().length != 1)
            return false;
        return true;
    }
}
