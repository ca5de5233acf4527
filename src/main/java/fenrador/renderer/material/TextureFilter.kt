/*
 * Texture sampling filters: linear or nearest.
 */
package fenrador.renderer.material

enum class TextureFilter {
    LINEAR, NEAREST
}
