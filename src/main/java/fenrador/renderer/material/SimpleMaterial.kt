/*
 * A material with an optional colour and optional albedo, normal and specular textures, all null
 * by default.
 */
package fenrador.renderer.material

import fenrador.math.color.Color

data class SimpleMaterial(
    val color: Color? = null,
    val albedoMap: Texture2D? = null,
    val normalMap: Texture2D? = null,
    val specularMap: Texture2D? = null,
) : Material
