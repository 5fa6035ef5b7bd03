/*
 * Field annotation, kept at runtime, holding a view resource ID that defaults to -1 when none is
 * given.
 */
package com.taltaria.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解的方式查找控件
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewById {
	int value() default -1;
}
