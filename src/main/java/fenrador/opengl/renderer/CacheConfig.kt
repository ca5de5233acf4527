/*
 * Groups mutable renderer cache options with defaults and a nested static configuration.
 */
package fenrador.opengl.renderer

class CacheConfig {
    var maxDrawBufferIndices = 1000
    var accumulateBatches = true
    val staticConfig = StaticCacheConfig()

}
