package com.draratix.android.sdk.annotation

/**
 * Marks a method that the JS engine calls by name, so its signature must stay as written.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RetainMethodSignature
