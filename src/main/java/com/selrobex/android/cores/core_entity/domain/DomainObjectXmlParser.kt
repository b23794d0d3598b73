package com.selrobex.android.cores.core_entity.domain

import java.io.InputStream

/**
 * Reads an XML reply into a domain object: each parse runs a fresh [DomainObjectFactory], which
 * fills the root's value setters and its mapped children.
 */
class DomainObjectXmlParser {
    fun parse(input: InputStream, root: DomainObject) {
        DomainObjectFactory().parseStream(input, root)
    }

    fun parse(xml: String, root: DomainObject) {
        DomainObjectFactory().parseString(xml, root)
    }
}
