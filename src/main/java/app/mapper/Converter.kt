package app.mapper

/**
 * Base of the mappers between a domain model (M) and its network form (D): each subclass converts
 * one object either way, and the list helpers convert every element, keeping the order. A null
 * list converts to an empty one.
 */
abstract class Converter<M, D> {

    abstract fun toDto(o: M): D

    abstract fun toModel(o: D): M

    fun toDtoList(models: Collection<M>?): ArrayList<D> = models.orEmpty().mapTo(ArrayList()) { toDto(it) }

    fun toModelList(dtos: Collection<D>?): ArrayList<M> = dtos.orEmpty().mapTo(ArrayList()) { toModel(it) }
}
