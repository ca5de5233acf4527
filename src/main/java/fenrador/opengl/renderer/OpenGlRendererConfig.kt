/*
 * Cache and texture settings plus alpha-discard and gamma-correction flags, both off by default.
 */
package fenrador.opengl.renderer

class OpenGlRendererConfig {
	val cacheConfig = CacheConfig()
	val textureConfig = TextureConfig()
	var discardAlpha = false
	var gammaCorrection = false
}
