/*
 * Wraps a one-argument function as a LiveData Observer and passes each changed value to it;
 * equality and hashing follow the wrapped function, so two adapters around one function compare
 * equal.
 */
package com.telleza.mantiz.ui.game

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) :
    Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
