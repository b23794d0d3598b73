package app.reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.a1_2

/**
 * Decides, per class and function descriptor, whether the function is exposed.
 */
interface FunctionFilter {
    fun isFunctionVisible(
        classDescriptor: ClassDescriptor,
        functionDescriptor: a1_2
    ): Boolean

    /**
     * Every function stays visible.
     */
    object AllowAllFilter : FunctionFilter {
        override fun isFunctionVisible(
            classDescriptor: ClassDescriptor,
            functionDescriptor: a1_2
        ): Boolean {
            return true
        }
    }

    object AnnotationExclusionFilter : FunctionFilter {
        override fun isFunctionVisible(
            classDescriptor: ClassDescriptor,
            functionDescriptor: a1_2
        ): Boolean {
            // Hides only functions carrying the annotation named by excludedAnnotationName().
            // Unannotated functions stay visible.
            return !functionDescriptor.annotations.hasAnnotation(excludedAnnotationName())
        }
    }
}
