/*
 * Converts a kp.b_2 into a Particle; width and height both come from i(), so they are always
 * equal.
 */
package nl.dionsegijn.konfetti.core

fun kp.b_2.toParticle(): Particle =
    Particle(
        x = e().c(),
        y = e().d(),
        width = i(),
        height = i(),
        color = c(),
        rotation = f(),
        scaleX = g(),
        shape = h(),
        alpha = b()
    )
