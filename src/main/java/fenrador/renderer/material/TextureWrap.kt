/*
 * Texture wrap modes: clamp or repeat.
 */
package fenrador.renderer.material

enum class TextureWrap {
    CLAMP, REPEAT
}
