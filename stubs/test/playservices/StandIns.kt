// Stand-in for Google Play services (the host that renders maps and serves fused location):
// builds the library's own map objects over delegates that do nothing; the shadows keep the state.
package playservices

import java.lang.reflect.Proxy

/** An object of [type] whose every call returns nothing (or another such object for an interface). */
internal fun doNothing(type: Class<*>): Any =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        if (method.returnType.isInterface) doNothing(method.returnType) else null
    }

/** A library object of [type] built through its one-argument constructor, over [delegate]. */
internal fun <T> build(type: Class<T>, delegate: Any? = null): T {
    val constructor = type.declaredConstructors.first { it.parameterCount == 1 }
    constructor.isAccessible = true
    return type.cast(constructor.newInstance(delegate ?: doNothing(constructor.parameterTypes[0])))
}
