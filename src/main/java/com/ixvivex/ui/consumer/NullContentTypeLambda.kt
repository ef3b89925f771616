package com.ixvivex.ui.consumer

/** Default content type for lazy list items: always null. */
@Suppress("DEPRECATION")
@JvmField
public val NullContentTypeLambda: Function1<Any?, Nothing?> = { null }
