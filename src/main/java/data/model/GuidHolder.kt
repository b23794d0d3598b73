/*
 * Mutable holder for one guid string, filled by GuidJsonDeserializer.
 */
package data.model

class GuidHolder(
    var guid: String = ""
)
