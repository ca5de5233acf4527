/*
 * Channel orders for vertex colour, with or without alpha.
 */
package fenrador.renderer.vector.vertex

enum class ColorFormat {
    RGB, BGR, RGBA, BGRA
}
