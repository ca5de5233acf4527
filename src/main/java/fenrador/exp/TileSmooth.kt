/*
 * Names the three smoothing modes a TileMapMaterial can be given.
 */
package fenrador.exp

enum class TileSmooth {
	NONE, LINEAR, SMOOTHEST
}
