/*
 * Runtime-retained field annotation marking an entity's identifier field, with a required flag
 * saying whether it autoincrements.
 */
package com.talledex.zjjk.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ID {
	boolean autoincrement();
}
