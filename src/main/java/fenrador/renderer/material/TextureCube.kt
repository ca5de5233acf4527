package fenrador.renderer.material

import fenrador.renderer.pixel_map.PixelMap

/** Six faces, 3 or 4 bytes a pixel */
class TextureCube(
    val minX: PixelMap,
    val maxX: PixelMap,
    val minY: PixelMap,
    val maxY: PixelMap,
    val minZ: PixelMap,
    val maxZ: PixelMap,
    val config: TextureSettings = TextureSettings(),
) : Texture
