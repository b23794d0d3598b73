package com.selrobex.android.cores.core_entity.domain

/** A node of the XML domain tree under the name the parser and the mappings use. */
typealias DomainObject = XmlElement
