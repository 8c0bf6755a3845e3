package com.beltavio.android.etil.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the provider table that rows of the annotated model class live in. EtilMapper holds the
 * mapping itself; the annotation documents it on the model.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EtilTable {
    String value();
}
