/*
 * Value type for a named on/off flag whose equality and hash cover both the name and the state.
 */
package app.gatekeeper

class GateKeeper(
    val name: String,
    val enabled: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GateKeeper) return false
        if (name != other.name) return false
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Mixes in 1 for enabled and 0 for disabled, so two flags with the same name hash
        // differently.
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GateKeeper(name=$name, value=$enabled)"
    }
}
