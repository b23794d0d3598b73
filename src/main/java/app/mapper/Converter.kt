package app.mapper

/**
 * Base of the mappers between a domain model (M) and its network form (D): each subclass converts
 * one object either way, and the list helpers convert every element, keeping the order. A null
 * list converts to an empty one; the elements of a list given untyped must be of the mapper's type.
 */
abstract class Converter<M, D> {

    abstract fun toDto(o: M): D

    abstract fun toModel(o: D): M

    @Suppress("UNCHECKED_CAST")
    fun toDtoList(models: Collection<*>?): ArrayList<D> = models.orEmpty().mapTo(ArrayList()) { toDto(it as M) }

    @Suppress("UNCHECKED_CAST")
    fun toModelList(dtos: Collection<*>?): ArrayList<M> = dtos.orEmpty().mapTo(ArrayList()) { toModel(it as D) }
}
