/*
 * Holds mutable tuning values: an enable flag and three index-count limits.
 */
package fenrador.opengl.renderer

class StaticCacheConfig {
	var using = true
	var itemMinIndices = 1_000
	var summaryIndicesMax = 2_000_000
	var summaryIndicesMin = 1_500_000
}
