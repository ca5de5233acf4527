/*
 * Bundles a tile map, a texture array and a TileSmooth mode, plus optional texScale and gird
 * settings, into one Material.
 */
package fenrador.exp

import fenrador.math.vector.float32.Vector2f
import fenrador.renderer.material.Material
import fenrador.renderer.material.Texture2D
import fenrador.renderer.material.Texture2DArray

/**
 * Being a data class, instances with equal fields compare equal; texScale defaults to Vector2f(1f)
 * and gird to false.
 */
data class TileMapMaterial(val tileMap: Texture2D, val textureArray: Texture2DArray, val smooth: TileSmooth, val texScale: Vector2f = Vector2f(1f), val gird:Boolean=false) : Material {
}
