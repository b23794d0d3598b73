package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.f0_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement

object SpecialAnnotationClassIds {
    /**
     * LinkedHashSet keeps the listed order and drops duplicates; each name becomes a top-level
     * ClassId.
     */
    val annotationClassIds: Set<ClassId> =
        listOf(
            JvmAnnotationNames.a, JvmAnnotationNames.l,
            JvmAnnotationNames.m, JvmAnnotationNames.d,
            JvmAnnotationNames.f, JvmAnnotationNames.i
        ).mapTo(
            LinkedHashSet()
        ) {
            ClassId.topLevel(it)
        }

    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * Reports whether any class annotation equals f0_2.a.a(); returning null from visitAnnotation
     * skips each annotation's arguments.
     */
    fun hasRepeatableAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        var found = false
        klass.loadClassAnnotations(
            object : KotlinJvmBinaryClass.AnnotationVisitor {
                override fun visitAnnotation(classId: ClassId, source: SourceElement): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                    if (classId == f0_2.a.a()) {
                        found = true
                    }
                    return null
                }
                override fun visitEnd() {
                    // do nothing
                }
            },
            null
        )

        // found is set inside the visitor, so it is read only after loadClassAnnotations has
        // returned.
        return found
    }
}
