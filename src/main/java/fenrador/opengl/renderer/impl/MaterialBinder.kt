/*
 * Binds a material's colour and textures to a shader's uniforms and remembers which texture and
 * uniform sit on each of 80 texture units, so an unchanged pair is not set again. Simple materials
 * use units 0 to 2 for the albedo, normal and specular maps. Tile map materials use units 0 and 1
 * for the texture array and tile map, plus scale and smoothing uniforms. unbind clears every
 * remembered unit.
 */
package fenrador.opengl.renderer.impl

import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP
import android.opengl.GLES30.GL_TEXTURE_2D_ARRAY
import fenrador.exp.TileMapMaterial
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.renderer.TextureConfig
import fenrador.opengl.renderer.TextureProvider
import fenrador.opengl.renderer.shader.ShaderController
import fenrador.opengl.renderer.shader.ShaderUniform
import fenrador.opengl.renderer.texture.GLTexture
import fenrador.renderer.material.Material
import fenrador.renderer.material.SimpleMaterial

@ExperimentalUnsignedTypes
class MaterialBinder(config: TextureConfig) {
	private val textureProvider = TextureProvider()
	private var textureLayers: Array<TextureLayer?> = Array(80) { null }

	data class TextureLayer(val texture: GLTexture, val uniform: ShaderUniform)

	fun setupMaterialAttributes(controller: ShaderController, material: Material) {
		(material as? SimpleMaterial)?.let {
			it.color?.let {
				controller.uMaterialColor?.set(it.toColor4f())
			}

			it.albedoMap?.let {
				val texture = textureProvider.getTexture(it)
				setTexture(controller.uAlbedoTexture, 0, texture)
			}

			it.normalMap?.let {
				val texture = textureProvider.getTexture(it)
				setTexture(controller.uNormalTexture, 1, texture)
			}

			it.specularMap?.let {
				val texture = textureProvider.getTexture(it)
				setTexture(controller.uSpecularTexture, 2, texture)
			}
		}

		(material as? TileMapMaterial)?.let {
			val textureArray = textureProvider.getTexture(it.textureArray)
			setTexture(controller.uTextureArray, 0, textureArray)

			val tileMap = textureProvider.getTexture(it.tileMap)
			setTexture(controller.uTileMapTexture, 1, tileMap)

			controller.uTexScale?.set(it.texScale)
			// The smoothing mode is sent as its enum ordinal.
			controller.uTileSmoothMode?.set(it.smooth.ordinal)
		}


	}

	private fun setTexture(textureLocation: ShaderUniform?, textureChannel: Int, texture: GLTexture) {
		// A shader without this uniform skips the texture and leaves the unit record unchanged.
		textureLocation ?: return
		if (textureChannel < 0 || textureChannel >= textureLayers.size) throw Error("Texture layer must be positive and smaller than ${textureLayers.size}")


		val layer = TextureLayer(texture, textureLocation)
		// Data class equality compares texture and uniform, so binding the same pair to the same
		// unit again is skipped.
		if (textureLayers[textureChannel] == layer) return

		textureLayers[textureChannel] = layer

		textureLocation.set(textureChannel, texture)
	}

	fun unbind() {
		textureLayers.forEachIndexed { channel, value ->
			if (value != null) {
				glActiveTexture(GL_TEXTURE0 + channel)

				// All three targets are cleared on the unit whatever kind of texture was bound
				// there.
				glBindTexture(GL_TEXTURE_2D, 0)
				glBindTexture(GL_TEXTURE_2D_ARRAY, 0)
				glBindTexture(GL_TEXTURE_CUBE_MAP, 0)

				// Clearing the record makes the next setTexture bind even an identical pair again.
				textureLayers[channel] = null
			}
		}
	}

}
