/*
 * Keeps a fixed set of ClassIds for JVM annotations (metadata, nullability, target, retention and
 * documented) plus the repeatable annotation's id. It also checks a compiled Kotlin class for the
 * repeatable-container meta-annotation. The check walks the class annotations through a visitor
 * that sets a local flag and never descends into arguments.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement

object SpecialAnnotationClassIds {
    /**
     * mapTo into a LinkedHashSet keeps the listed order and drops any duplicate name. Each fully
     * qualified name becomes a top-level ClassId.
     */
    val annotationClassIds: Set<ClassId> =
        listOf(
            JvmAnnotationNames.METADATA_FQ_NAME, JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
            JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION, JvmAnnotationNames.TARGET_ANNOTATION,
            JvmAnnotationNames.RETENTION_ANNOTATION, JvmAnnotationNames.DOCUMENTED_ANNOTATION
        ).mapTo(
            LinkedHashSet()
        ) {
            ClassId.topLevel(it)
        }

    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * Reports whether any class annotation equals JvmAbi's repeatable-container meta-annotation; returning null from visitAnnotation
     * skips each annotation's arguments.
     */
    fun hasRepeatableAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        // The flag is captured by the anonymous visitor below and read only after
        // loadClassAnnotations returns. A class with no annotations therefore yields false.
        var found = false
        klass.loadClassAnnotations(
            object : KotlinJvmBinaryClass.AnnotationVisitor {
                override fun visitAnnotation(classId: ClassId, source: SourceElement): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                    if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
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

        return found
    }
}
