/*
 * Marks fields and methods with an API version string, "1.0" by default; with SOURCE retention the
 * compiler drops it, so nothing can read it at runtime.
 */
package com.evvinex.hanon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(value = RetentionPolicy.SOURCE)
public @interface ApiVersion {

    /**
     * 接口版本
     */
    public String value() default "1.0";
}
