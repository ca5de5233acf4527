/*
 * Lazily wraps each renderer Texture in a GL texture of the matching kind. It caches the wrapper
 * by texture equality, so one Texture yields one GL object.
 */
package fenrador.opengl.renderer

import fenrador.opengl.renderer.texture.GLTexture
import fenrador.opengl.renderer.texture.GLTexture2D
import fenrador.opengl.renderer.texture.GLTexture2DArray
import fenrador.opengl.renderer.texture.GLTextureCube
import fenrador.renderer.material.Texture
import fenrador.renderer.material.Texture2D
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.material.TextureCube

class TextureProvider {
	private val textureCache : MutableMap<Texture, GLTexture> = mutableMapOf()

	/**
	 * An unsupported type throws from inside getOrPut, so nothing is cached and a later call
	 * throws again.
	 */
	fun getTexture(texture: Texture) : GLTexture {
		return textureCache.getOrPut(texture) {
			when (texture) {
				is Texture2D -> GLTexture2D(texture)
				is Texture2DArray -> GLTexture2DArray(texture)
				is TextureCube -> GLTextureCube(texture)
				else -> throw Exception("Unsupported texture type: ${texture::class.simpleName}")
			}
		}
	}
}
