package com.selrobex.starrtcsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an SDK class whose name must survive shrinking, because apps reach it by name.
 */
@Target(ElementType.TYPE)
public @interface KeepMe {
}
