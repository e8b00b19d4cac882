/*
 * Field annotation kept at run time, carrying a name and value pair that can be read by
 * reflection.
 */
package com.talmedor.anetu.share.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/* api接口 测试配置 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestConfig {
    String name();

    String value();
}
