/*
 * Builds and caches shader controllers for each pair of vertex layout and material. getOrCreate
 * maps the material kind and vertex color format to feature flags. createSimpleShader turns those
 * flags, plus config switches, into define names and specializes one shared 2D shader source pair
 * with them.
 */
package fenrador.opengl.renderer

import fenrador.exp.TileMapMaterial
import fenrador.generated.Resources
import fenrador.opengl.misc.ShaderFactory
import fenrador.opengl.renderer.impl.ShaderAttributes
import fenrador.opengl.renderer.shader.ShaderBuffer
import fenrador.opengl.renderer.shader.ShaderController
import fenrador.renderer.material.Material
import fenrador.renderer.material.SimpleMaterial
import fenrador.renderer.vector.vertex.ColorFormat
import fenrador.renderer.vector.vertex.VertexAttributes

@OptIn(ExperimentalUnsignedTypes::class)
class ShaderProvider(val config: OpenGlRendererConfig) {
	/**
	 * Entries are never removed, so each distinct key keeps its controller for the provider's
	 * lifetime.
	 */
	private val shaderMap = mutableMapOf<ShaderKey, ShaderController>()
	private val simpleShader = ShaderReference(Resources.shader2d_vert, Resources.shader2d_frag)

	class ShaderReference(val vertexShaderSource: String, val fragmentShaderSource: String)

	/**
	 * Keys compare by value, so equal attribute and material objects share one controller.
	 */
	data class ShaderKey(val attributes: VertexAttributes, val material: Material)

	fun getOrCreate(vertexAttributes: VertexAttributes, material: Material): ShaderController {
		val key = ShaderKey(vertexAttributes, material)
		return shaderMap.getOrPut(key) {
			val attributes = when (material) {
				is SimpleMaterial -> {
					// Flags are positional, so their order must match the ShaderAttributes
					// constructor. The last two split three-channel colors (RGB, BGR) from
					// four-channel ones (RGBA, BGRA); any other format sets neither.
					ShaderAttributes(
						material.color != null,
						material.albedoMap != null,
						false,
						false,
						false,
						material.normalMap != null,
						material.normalMap != null,
						false,
						vertexAttributes.color == ColorFormat.BGR || vertexAttributes.color == ColorFormat.RGB,
						vertexAttributes.color == ColorFormat.BGRA || vertexAttributes.color == ColorFormat.RGBA
					)

				}
				is TileMapMaterial -> {
					val gird = material.gird
					ShaderAttributes(
						false,
						false,
						true,
						gird,

						true,
						true,
						false,
						false,
						false,
						false
					)
				}

				else -> {
					ShaderAttributes()
				}
			}
			createSimpleShader(attributes)
		}
	}

	private fun createSimpleShader(shaderAttributes: ShaderAttributes): ShaderController {
		val shaderDefines = mutableSetOf<String>()

		// Config flags are read only here, when a key is first seen, so their values at that
		// moment are baked into the cached controller.
		if (config.discardAlpha) shaderDefines.add("CONFIG_DISCARD_ALPHA")
		if (config.gammaCorrection) shaderDefines.add("CONFIG_GAMMA_CORRECTION")

		if (shaderAttributes.hasMaterialColor) shaderDefines.add("MATERIAL_COLOR")
		if (shaderAttributes.hasMaterialAlbedoMap) shaderDefines.add("MATERIAL_ALBEDO_MAP")
		if (shaderAttributes.hasMaterialTileMap) shaderDefines.add("MATERIAL_TILE_MAP")
		if (shaderAttributes.hasMaterialTileGird) shaderDefines.add("MATERIAL_TILE_GIRD")
		if (shaderAttributes.hasMaterialTextureArray) shaderDefines.add("MATERIAL_TEXTURE_ARRAY")

		if (shaderAttributes.hasMaterialNormal) shaderDefines.add("MATERIAL_NORMAL")
		if (shaderAttributes.hasMaterialNormalMap) shaderDefines.add("MATERIAL_NORMAL_MAP")

		if (shaderAttributes.hasMaterialSpecularMap) shaderDefines.add("MATERIAL_SPECULAR_MAP")
		// Any texture-sampling feature needs UVs. For example, a SimpleMaterial with only an
		// albedo map yields MATERIAL_ALBEDO_MAP plus VERTEX_TEXTURE_COORD.
		if (shaderAttributes.hasMaterialAlbedoMap || shaderAttributes.hasMaterialNormalMap || shaderAttributes.hasMaterialSpecularMap || shaderAttributes.hasMaterialTextureArray) {
			shaderDefines.add("VERTEX_TEXTURE_COORD")
		}

		if (shaderAttributes.hasVertexColor) shaderDefines.add("VERTEX_COLOR")
		if (shaderAttributes.hasVertexColor3) shaderDefines.add("VERTEX_COLOR3")
		if (shaderAttributes.hasVertexColor4) shaderDefines.add("VERTEX_COLOR4")

		// Both stages are specialized with the same define set, so one flag set configures the
		// whole program.
		val vertexShader = ShaderFactory.setup(simpleShader.vertexShaderSource, shaderDefines)
		val fragmentShader = ShaderFactory.setup(simpleShader.fragmentShaderSource, shaderDefines)

		val buffer = ShaderBuffer(vertexShader, fragmentShader, null)

		return ShaderController(buffer, shaderAttributes)
	}
}
