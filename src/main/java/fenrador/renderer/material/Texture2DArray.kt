package fenrador.renderer.material

import fenrador.renderer.pixel_map.PixelMap

/** Layers of equal size, 3 or 4 bytes a pixel */
class Texture2DArray(val maps: List<PixelMap>, val config: TextureSettings = TextureSettings()) : Texture
