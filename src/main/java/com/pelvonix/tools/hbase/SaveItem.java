/*
 * Annotation kept at run time for reflection; name is optional and defaults to an empty string.
 */
package com.pelvonix.tools.hbase;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)  
@Documented 
public @interface SaveItem{

	public String name() default ""; 
}
