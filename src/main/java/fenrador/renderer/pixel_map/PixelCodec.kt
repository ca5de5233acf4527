/*
 * Pixel layouts with their byte size: gray 1, RGB 3, RGBA 4.
 */
package fenrador.renderer.pixel_map

enum class PixelCodec(val bytesPerPixel: Int) {
    GRAY(1), RGB(3), RGBA(4)
}
