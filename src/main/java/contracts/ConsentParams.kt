package contracts

/** The member's consent answers as the server keeps them: "true", "false" or null when unset. */
interface ConsentParams {
    fun getSelected(): String?
    fun getFirstValue(): String?
    fun getSecondValue(): String?
    fun getThirdValue(): String?
    fun getFourthValue(): String?
}
