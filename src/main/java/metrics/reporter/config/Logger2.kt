/*
 * Defines a logger interface whose four methods all default to doing nothing.
 */
package metrics.reporter.config

interface Logger2 {
    fun error(msg: String, throwable: Throwable){}
    fun debug(msg: String){}
    fun info(msg: String){}
    fun warn(msg: String){}

}
