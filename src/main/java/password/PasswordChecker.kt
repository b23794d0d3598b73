package password

/**
 * Rates how hard a password is to guess, from 0 (very weak) to 4 (strong), the scale the password
 * screens turn into a message and a colour.
 */
class PasswordChecker {

    /** The rating of one password. */
    class Strength(val level: Int) {
        fun score(): Int = level
    }

    /**
     * Length and the mix of lower case, upper case, digits and symbols raise the rating; a
     * password made of one repeated character, a plain run such as "12345678" or "abcdefgh", or a
     * well-known password stays at 0.
     */
    fun check(password: String): Strength {
        if (password.length < 6 || isTrivial(password)) return Strength(0)
        if (password.length < 8) return Strength(1)
        val classes = listOf(
            password.any { it.isLowerCase() },
            password.any { it.isUpperCase() },
            password.any { it.isDigit() },
            password.any { !it.isLetterOrDigit() }
        ).count { it }
        var level = 1
        if (classes >= 2) level++
        if (classes >= 3 || password.length >= 12) level++
        if (classes >= 3 && password.length >= 12) level++
        return Strength(level.coerceAtMost(4))
    }

    private fun isTrivial(password: String): Boolean {
        val lower = password.lowercase()
        if (lower.all { it == lower[0] }) return true
        if (COMMON_PASSWORDS.any { lower.startsWith(it) }) return true
        // Each character one above (or one below) the one before it.
        val steps = lower.zipWithNext { a, b -> b - a }.distinct()
        return steps.size == 1 && (steps[0] == 1 || steps[0] == -1)
    }

    companion object {
        private val COMMON_PASSWORDS = listOf("password", "qwerty", "letmein", "iloveyou", "welcome", "admin")
    }
}
