/*
 * Runs scripts in Rhino against one scope made at construction and exposes Kotlin objects to them
 * by reflection. Every public call enters a Rhino Context on the calling thread through enter and
 * leaves it afterwards, while the scope object outlives those contexts. addJavascriptInterface
 * turns each annotated public method into a JS function on a fresh object, and evaluateJavascript
 * maps Rhino results to plain Kotlin values.
 */
package com.draratix.android.sdk.core.js

import com.draratix.android.sdk.annotation.RetainMethodSignature
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.Wrapper

/**
 * A [JsEngine] on Mozilla Rhino, interpreted, with one global scope shared by every script.
 * Calls are serialized, so it may be used from any thread.
 */
class RhinoJsEngine : JsEngine {

    /**
     * Built once, so globals that one script or interface defines stay visible to every later
     * script.
     */
    private val scope: ScriptableObject = enter { it.initStandardObjects() }

    @Synchronized
    override fun addJavascriptInterface(obj: Any, name: String) = enter { context ->
        val jsObject = context.newObject(scope)
        // isAnnotationPresent sees the marker only because it has runtime retention;
        // javaClass.methods lists public methods, inherited ones included.
        obj.javaClass.methods.filter { it.isAnnotationPresent(RetainMethodSignature::class.java) }.forEach { method ->
            // Each function is bound to obj, so it may be called detached from jsObject.
            val function = object : BaseFunction() {
                override fun call(cx: Context, scope: Scriptable, thisObj: Scriptable?, args: Array<Any?>): Any? {
                    // A missing argument is converted from undefined, and arguments beyond the
                    // method's parameters are ignored.
                    val javaArgs = method.parameterTypes.mapIndexed { i, type ->
                        Context.jsToJava(args.getOrElse(i) { Undefined.instance }, type)
                    }
                    return Context.javaToJS(method.invoke(obj, *javaArgs.toTypedArray()), scope)
                }
            }
            ScriptableObject.putProperty(jsObject, method.name, function)
        }
        ScriptableObject.putProperty(scope, name, jsObject)
    }

    @Synchronized
    override fun evaluateJavascript(script: String): Any? = enter { context ->
        when (val result = context.evaluateString(scope, script, "script", 1, null)) {
            // Wrapped Java objects come back unwrapped; numbers, booleans and other values pass
            // through as Rhino produced them.
            Undefined.instance -> null
            is CharSequence -> result.toString()
            is Wrapper -> result.unwrap()
            else -> result
        }
    }

    private fun <T> enter(block: (Context) -> T): T {
        val context = Context.enter()
        try {
            // Level -1 makes Rhino interpret scripts instead of generating JVM bytecode, which
            // Android cannot load at runtime.
            context.optimizationLevel = -1
            context.languageVersion = Context.VERSION_ES6
            return block(context)
        } finally {
            Context.exit()
        }
    }
}
