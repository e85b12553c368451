/*
 * The returned lambda reads DefaultValueHolder.value anew on each call instead of capturing it
 * once.
 */
package app.draw

@Suppress("FunctionName")
fun ConstantProvider(): () -> Any = { DefaultValueHolder.value }
