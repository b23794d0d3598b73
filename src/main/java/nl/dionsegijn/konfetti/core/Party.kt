/*
 * Configures one confetti burst; every field has a default except emitter, which callers must
 * always supply. colors holds plain Int values passed through unchanged.
 */
package nl.dionsegijn.konfetti.core

data class Party(
    val angle: Int = 0,
    val spread: Int = 360,
    val speed: Float = 30f,
    val maxSpeed: Float = 0f,
    val damping: Float = 0.9f,
    val size: List<lp.d_2> = listOf(lp.d_2.d.c(), lp.d_2.d.b(), lp.d_2.d.a()),
    val colors: List<Int> = listOf(
        0xfce18a,
        0xff726d,
        0xf4306d,
        0xb48def
    ),
    val shapes: List<lp.c_2> = listOf(lp.c_2.b_2.a, lp.c_2.a_2.a),
    val timeToLive: Long = 2000L,
    val fadeOutEnabled: Boolean = true,
    val position: d_2 = d_2.c_2(0.5, 0.5),
    val delay: Int = 0,
    val rotation: e_2 = e_2(),
    val emitter: kp.d_2
)
