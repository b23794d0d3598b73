/*
 * Decides for each function descriptor of a class whether it should be visible. One implementation
 * accepts everything, and the other hides functions by annotation.
 */
package app.reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.FqName

interface FunctionFilter {
    fun isFunctionVisible(
        classDescriptor: ClassDescriptor,
        functionDescriptor: SimpleFunctionDescriptor
    ): Boolean

    /**
     * Ignores both descriptors and returns true, so no function is ever hidden.
     */
    object AllowAllFilter : FunctionFilter {
        override fun isFunctionVisible(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ): Boolean {
            return true
        }
    }

    /**
     * Checks only the function's own annotations by fully qualified name; the class descriptor is
     * unused.
     */
    object AnnotationExclusionFilter : FunctionFilter {
        override fun isFunctionVisible(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ): Boolean {
            // Hides only functions carrying the platform-dependent annotation.
            // Unannotated functions stay visible.
            return !functionDescriptor.annotations.hasAnnotation(FqName("kotlin.internal.PlatformDependent"))
        }
    }
}
