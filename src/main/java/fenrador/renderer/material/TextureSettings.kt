/*
 * Wrap modes for u, v and w, min and mag filters and a mipmap flag; the defaults are repeat,
 * linear and no mipmaps.
 */
package fenrador.renderer.material

data class TextureSettings(
    val uWrap: TextureWrap = TextureWrap.REPEAT,
    val vWrap: TextureWrap = TextureWrap.REPEAT,
    val wWrap: TextureWrap = TextureWrap.REPEAT,
    val minFilter: TextureFilter = TextureFilter.LINEAR,
    val magFilter: TextureFilter = TextureFilter.LINEAR,
    val useMipMap: Boolean = false,
)
