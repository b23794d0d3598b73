/*
 * Abstract domain object that holds a list of ItemEvent entries plus a max id and a viewed flag.
 * It registers parsers for the "maxid" and "isviewed" keys in the base class's string-keyed setter
 * map. clear resets these fields along with the base state. Completeness needs the base check and
 * every event to pass, and writing adds only the viewed flag.
 */
package com.selrobex.android.cores.core_entity.domain

abstract class EventContainer : BaseDomainObject() {

    var maxId: Long = 0

    var viewed: Boolean = false

    var events: ArrayList<ItemEvent> = arrayListOf()
        private set

    fun addEvent (newEvent: ItemEvent) {
        events.add(newEvent)
    }

    protected open fun checkValue(value: String) {}

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["maxid"] = object : StringCallback {
            override fun onValue(value: String) {
                // A value containing "|" is split and its first segment becomes maxId, e.g. "42|7"
                // gives 42; checkValue receives the whole raw string first, and subclasses may
                // override it. Non-numeric text makes toLong throw.
                if (value.contains("|")) {
                    checkValue(value)
                    val maxValues = value.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
                    maxId = maxValues[0].toLong()
                } else {
                    maxId = value.toLong()
                }
            }
        }
        map["isviewed"] = object : StringCallback {
            override fun onValue(value: String) {
                // Only the integer 1 counts as viewed, e.g. "0" or "2" give false; text that isn't
                // an integer makes toInt throw.
                viewed = value.toInt() == 1
            }
        }
    }

    public override fun clear () {
        super.clear()
        maxId = 0
        viewed = false
        events = arrayListOf()
    }

    override fun validateCompleteness () : Boolean {
        var result = super.validateCompleteness()
        // The loop visits every event, but once result is false the && skips calling
        // validateCompleteness on the remaining ones.
        for (event in events) {
            result = result && event.validateCompleteness()
        }
        return result
    }

    override fun writeProperties (writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("isviewed", (if (viewed) 1 else 0).toString())
    }
}
