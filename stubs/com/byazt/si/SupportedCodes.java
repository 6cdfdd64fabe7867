// Stand-in for the mediation host's annotation listing the codes an adapter class supports.
package com.byazt.si;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedCodes {
    int[] codes() default {};

    int[] ids() default {};
}
