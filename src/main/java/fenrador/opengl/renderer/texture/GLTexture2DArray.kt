package fenrador.opengl.renderer.texture

import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage3D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.pixel_map.PixelMap

// GL constants: 35866 = GL_TEXTURE_2D_ARRAY, 10242/10243/32882 = GL_TEXTURE_WRAP_S/T/R,
// 10241/10240 = GL_TEXTURE_MIN/MAG_FILTER, 33984 = GL_TEXTURE0
class GLTexture2DArray(val texture: Texture2DArray) : GLTexture {
    val handle = glGenTexture()

    init {
        val textureHandle = handle;

        glBindTexture(35866, textureHandle)

        // set the texture wrapping/filtering options (on the currently bound texture object)
        val config = texture.config

        glTexParameteri(35866, 10242, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(35866, 10243, GLTexture.asGLWrap(config.vWrap))
        glTexParameteri(35866, 32882, GLTexture.asGLWrap(config.wWrap))
        glTexParameteri(
            35866,
            10241,
            GLTexture.asGLMinFilter(config.minFilter, config.useMipMap)
        )
        glTexParameteri(
            35866,
            10240,
            GLTexture.asGLMagFilter(config.magFilter, config.useMipMap)
        )

        val bytes = toMap3D(texture.maps)

        loadData(bytes, texture.maps.size)

        if (texture.config.useMipMap) {
            glGenerateMipmap(35866)
        }

        glBindTexture(35866, 0)
    }

    class PixelMap3D(
        val bytes: UByteArray,
        val width: Int,
        val height: Int,
        val depth: Int,
    )

    // Packs all layers into one contiguous buffer; every layer must have the same byte size
    private fun toMap3D(maps: List<PixelMap>): PixelMap3D {
        if (maps.isEmpty()) return PixelMap3D(UByteArray(0), 0, 0, 0)

        val map = maps.first()
        val size = map.bytes.data.size

        val output = UByteArray(size * maps.size)
        maps.forEachIndexed { index, pixelMap ->
            if (pixelMap.bytes.data.size != size) throw Exception("Don't support not equal size pixel-map")
            pixelMap.bytes.data.copyInto(
                destination = output,
                destinationOffset = index * size
            )
        }
        return PixelMap3D(output, map.width, map.height, maps.size)
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    private fun loadData(map: PixelMap3D, layerAmount: Int) {
        val width = map.width
        val height = map.height
        val bs = map.bytes.copyOf()
        // 6407 = GL_RGB, 6408 = GL_RGBA, 5121 = GL_UNSIGNED_BYTE
        val format = if (texture.maps.firstOrNull()?.pixelCodec?.bytesPerPixel == 3) 6407 else 6408
        glTexImage3D(
            35866, 0, format, width, height, layerAmount, 0, format,
            5121, bs
        )
    }

    override fun bind(channel: Int) {
        glActiveTexture(33984 + channel)
        glBindTexture(35866, handle)
    }
}
