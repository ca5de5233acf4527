/*
 * A texture made of one pixel map, with default settings unless given.
 */
package fenrador.renderer.material

import fenrador.renderer.pixel_map.PixelMap

class Texture2D(val map: PixelMap, val config: TextureSettings = TextureSettings()) : Texture
