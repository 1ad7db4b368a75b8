package com.pelvonix.common.protocol;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Serialization settings read by StreamParser, on a class (byte order, unit, sign, length field)
 * and on its fields and getters/setters (offset, size, scaling, charset).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
@Documented
public @interface Serialize
{
    public boolean isBigEndian() default true;

    // "byte" or "bit": what offset and size count
    public String unit() default "byte";

    // on the class, -1 defers to each member; on a member, 0 is unsigned and any other value signed
    public int sign() default -1;

    public int offset() default 0;

    // -1 takes the rest of the input
    public int size() default -1;

    public double min() default -Double.MAX_VALUE;

    public double max() default Double.MAX_VALUE;

    public double coefficient() default 1;

    public double increment() default 0;

    public String charset() default "UTF-8";

    // bytes of the length field; 0 is none
    public int lenSize() default 0;

    // -1 puts the length field after the payload
    public int lenOffset() default -1;
}
