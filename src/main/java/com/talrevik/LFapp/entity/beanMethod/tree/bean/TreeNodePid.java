/*
 * Runtime-kept field marker, used on FileBean's parentId, that reflection can find.
 */
package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodePid {
}
