/*
 * Immutable snapshot of one particle's position, size, colour, rotation, scale, shape and alpha.
 */
package nl.dionsegijn.konfetti.core

data class Particle(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val color: Int,
    val rotation: Float,
    val scaleX: Float,
    val shape: lp.c_2,
    val alpha: Int
)
