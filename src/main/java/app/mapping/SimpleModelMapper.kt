/*
 * Converts a SimpleDTO into a NameDescription by copying its name and description. The generic
 * toModel override casts its argument to SimpleDTO and forwards it to dtoToModel, so any other
 * argument type throws ClassCastException.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.NameDescription
import com.selrobex.android.cores.core_network.dto.SimpleDTO

class SimpleModelMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as NameDescription)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as SimpleDTO)
    }

    fun modelToDto(model: NameDescription): SimpleDTO {
        TODO("Not yet implemented")
    }

    fun dtoToModel(dto: SimpleDTO): NameDescription {
        return NameDescription().also {
            it.name = dto.name
            it.description = dto.description
        }
    }
}
