package com.fenlenor

/// 告诉调用者,这个方法是阻塞执行.
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class Blocking{
}
