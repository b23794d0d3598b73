/*
 * Checks PasswordChecker's scores, 0 to 4 in these cases. Length and a mix of cases, digits and
 * symbols raise the score, while repeats, digit runs and common passwords stay at 0.
 */
package password

import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordCheckerTest {

    private val checker = PasswordChecker()

    @Test
    fun ratesLengthAndMixOfCharacters() {
        assertEquals(0, checker.check("abc").score())
        assertEquals(1, checker.check("k7#pqz").score())
        assertEquals(1, checker.check("tqwhzkmr").score())
        // Same length as the 1-scoring word, but an upper-case letter and a digit lift it to 3.
        assertEquals(3, checker.check("Tqwhzk7r").score())
        assertEquals(4, checker.check("Tqwhzk7r#mLp").score())
    }

    @Test
    fun plainRunsAndCommonPasswordsStayVeryWeak() {
        assertEquals(0, checker.check("aaaaaaaaaa").score())
        assertEquals(0, checker.check("12345678").score())
        // Length and a full mix do not lift a common password.
        assertEquals(0, checker.check("Password123!").score())
    }
}
