package fenrador.renderer.pixel_map

/** The pixels of a map, row by row */
class PixelBytes(val data: UByteArray)
