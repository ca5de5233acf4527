/*
 * Builds a GL 2D array texture from a Texture2DArray, with one layer per pixel map. The init block
 * binds the handle, sets S/T/R wrap and the filters, packs every map into one contiguous buffer
 * with toMap3D, and uploads it in one glTexImage3D call. It then generates mipmaps if asked and
 * binds 0. Width, height and pixel format all come from the first map. dispose deletes the handle,
 * and bind activates a unit and binds the array target.
 */
package fenrador.opengl.renderer.texture

import android.opengl.GLES20.GL_RGB
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES30.GL_TEXTURE_2D_ARRAY
import android.opengl.GLES30.GL_TEXTURE_WRAP_R
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage3D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.pixel_map.PixelMap

class GLTexture2DArray(val texture: Texture2DArray) : GLTexture {
    val handle = glGenTexture()

    init {
        glBindTexture(GL_TEXTURE_2D_ARRAY, handle)

        // set the texture wrapping/filtering options (on the currently bound texture object)
        val config = texture.config

        glTexParameteri(GL_TEXTURE_2D_ARRAY, GL_TEXTURE_WRAP_S, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(GL_TEXTURE_2D_ARRAY, GL_TEXTURE_WRAP_T, GLTexture.asGLWrap(config.vWrap))
        // Array textures take a third wrap axis, read from config.wWrap.
        glTexParameteri(GL_TEXTURE_2D_ARRAY, GL_TEXTURE_WRAP_R, GLTexture.asGLWrap(config.wWrap))
        glTexParameteri(
            GL_TEXTURE_2D_ARRAY,
            GL_TEXTURE_MIN_FILTER,
            GLTexture.asGLMinFilter(config.minFilter, config.useMipMap)
        )
        glTexParameteri(
            GL_TEXTURE_2D_ARRAY,
            GL_TEXTURE_MAG_FILTER,
            GLTexture.asGLMagFilter(config.magFilter, config.useMipMap)
        )

        // glTexImage3D takes all layers in one buffer, so packing must happen before the upload.
        val bytes = toMap3D(texture.maps)

        // The layer count is passed as the depth; it equals the packed map's depth.
        loadData(bytes, texture.maps.size)

        if (texture.config.useMipMap) {
            glGenerateMipmap(GL_TEXTURE_2D_ARRAY)
        }

        glBindTexture(GL_TEXTURE_2D_ARRAY, 0)
    }

    /**
     * Holds the packed layers; depth is the layer count.
     */
    class PixelMap3D(
        val bytes: UByteArray,
        val width: Int,
        val height: Int,
        val depth: Int,
    )

    // Packs all layers into one contiguous buffer; every layer must have the same byte size
    private fun toMap3D(maps: List<PixelMap>): PixelMap3D {
        /**
         * An empty list gives a 0×0×0 map, so the upload receives zero sizes and no bytes.
         */
        if (maps.isEmpty()) return PixelMap3D(UByteArray(0), 0, 0, 0)

        val map = maps.first()
        val size = map.bytes.data.size

        /**
         * Layer i starts at byte i * size; for example, three 4×4 RGBA maps of 64 bytes each fill
         * 192 bytes, with layer 1 at offset 64.
         */
        val output = UByteArray(size * maps.size)
        maps.forEachIndexed { index, pixelMap ->
            if (pixelMap.bytes.data.size != size) throw Exception("Don't support not equal size pixel-map")
            pixelMap.bytes.data.copyInto(
                destination = output,
                destinationOffset = index * size
            )
        }
        /**
         * Width and height are taken from the first map.
         */
        return PixelMap3D(output, map.width, map.height, maps.size)
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    private fun loadData(map: PixelMap3D, layerAmount: Int) {
        val width = map.width
        val height = map.height
        val bs = map.bytes.copyOf()
        // Three bytes per pixel in the first map gives GL_RGB; anything else, including an empty
        // list, gives GL_RGBA. The same unsized value serves as both the internal and the data
        // format.
        val format = if (texture.maps.firstOrNull()?.pixelCodec?.bytesPerPixel == 3) GL_RGB else GL_RGBA
        glTexImage3D(
            GL_TEXTURE_2D_ARRAY, 0, format, width, height, layerAmount, 0, format,
            GL_UNSIGNED_BYTE, bs
        )
    }

    override fun bind(channel: Int) {
        // Activates GL_TEXTURE0 + channel and binds the array target there.
        glActiveTexture(GL_TEXTURE0 + channel)
        glBindTexture(GL_TEXTURE_2D_ARRAY, handle)
    }
}
