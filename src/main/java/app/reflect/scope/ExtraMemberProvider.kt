/*
 * Declares hooks through which extra members of a class can be supplied as untyped collections.
 * Each hook is looked up by the class descriptor, and the function hook is also keyed by name.
 */
package app.reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

interface ExtraMemberProvider {
    fun getSyntheticMethods(classDescriptor: ClassDescriptor): Collection<Any?>
    fun getContributedFunctions(
        name: Name,
        classDescriptor: ClassDescriptor
    ): Collection<Any?>

    fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<Any?>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<Any?>


    /**
     * Answers every query with an empty list regardless of input, so using it adds no members.
     */
    object NoOpMemberProvider : ExtraMemberProvider {
        override fun getSyntheticMethods(classDescriptor: ClassDescriptor): Collection<Any?> {
            return emptyList<Any?>()
        }

        override fun getContributedFunctions(
            name: Name,
            classDescriptor: ClassDescriptor
        ): Collection<Any?> {
            return emptyList<Any?>()
        }

        override fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<Any?> {
            return emptyList<Any?>()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<Any?> {
            return emptyList<Any?>()
        }

    }

}
