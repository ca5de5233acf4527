/*
 * An image of width by height pixels in the given codec, with its bytes held as PixelBytes.
 */
package fenrador.renderer.pixel_map

class PixelMap(val width: Int, val height: Int, val pixelCodec: PixelCodec, val bytes: PixelBytes)
