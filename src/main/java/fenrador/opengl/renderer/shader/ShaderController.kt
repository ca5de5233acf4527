/*
 * Pairs a ShaderBuffer with its ShaderAttributes and resolves every named uniform once, when the
 * controller is built. The ShaderBuffer has already linked its program in its own constructor.
 */
package fenrador.opengl.renderer.shader

import fenrador.opengl.renderer.impl.ShaderAttributes

class ShaderController(
    val shader: ShaderBuffer,
    val attributes: ShaderAttributes
) {
    /**
     * Each field is looked up by the exact string given, so renaming a uniform in the GLSL source
     * also requires changing the string here.
     */
    val uAmbientColor = ShaderUniform.from(shader, "uAmbientColor")
    val uLightPos = ShaderUniform.from(shader, "uLightPos")
    val uModel = ShaderUniform.from(shader, "uModel")
    val uProjectionViewModel = ShaderUniform.from(shader, "uProjectionViewModel")
    val uAlbedoTexture = ShaderUniform.from(shader, "uAlbedoTexture")
    val uTexScale = ShaderUniform.from(shader, "uTexScale")
    val uNormalTexture = ShaderUniform.from(shader, "uNormalTexture")
    val uSpecularTexture = ShaderUniform.from(shader, "uSpecularTexture")
    val uMaterialColor = ShaderUniform.from(shader, "uMaterialColor")
    val uTextureArray = ShaderUniform.from(shader, "uTextureArray")
    val uTileSmoothMode = ShaderUniform.from(shader, "uTileSmoothMode")
    val uTileMapTexture = ShaderUniform.from(shader, "uTileMapTexture")
}
