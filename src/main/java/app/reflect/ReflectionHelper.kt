/*
 * Wraps class lookup, method lookup and method invocation so that they return null instead of
 * throwing. Each function first asks CrashShield whether this helper's class is registered and, if
 * so, returns null at once. Otherwise an expected not-found or reflective failure yields null
 * silently, and any other throwable goes to CrashShield.handleCrash before null is returned.
 */
package app.reflect

import android.content.Context
import app.crash.CrashShield
import java.lang.reflect.Method

object ReflectionHelper {
    @JvmStatic
    fun findClass(className: String): Class<*>? {
        if (CrashShield.containsObject(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Class.forName uses this helper's own class loader and initializes the class it
                // finds.
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShield.handleCrash(throwable, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun findClassInContext(context: Context, className: String): Class<*>? {
        if (CrashShield.containsObject(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Uses the context's class loader instead; loadClass does not initialize the
                // class.
                context.classLoader.loadClass(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShield.handleCrash(throwable, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun findPrivateMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashShield.containsObject(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Matches methods of any visibility declared on clazz itself, but not inherited
                // ones.
                clazz.getDeclaredMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShield.handleCrash(throwable, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashShield.containsObject(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Matches only public methods, including inherited ones.
                clazz.getMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShield.handleCrash(throwable, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun invoke(clazz: Class<*>, method: Method, target: Any?, vararg args: Any?): Any? {
        if (CrashShield.containsObject(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            // A non-null target that isn't a clazz instance throws ClassCastException, which the
            // outer catch reports. A null target passes through for static methods.
            val cast = if (target != null) clazz.cast(target) else target
            try {
                // Null is also returned when the method itself returns null or is void.
                method.invoke(cast, *args)
            } catch (e: ReflectiveOperationException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShield.handleCrash(throwable, ReflectionHelper::class.java)
            null
        }
    }
}
