package fenrador.opengl.renderer.texture

import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage2D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.TextureCube
import fenrador.renderer.pixel_map.PixelMap

// GL constants: 34067 = GL_TEXTURE_CUBE_MAP, 34069..34074 = GL_TEXTURE_CUBE_MAP_POSITIVE_X..NEGATIVE_Z,
// 10242/10243/32882 = GL_TEXTURE_WRAP_S/T/R, 10241/10240 = GL_TEXTURE_MIN/MAG_FILTER, 33984 = GL_TEXTURE0
class GLTextureCube(val texture: TextureCube) : GLTexture {
    val handle = glGenTexture()

    init {
        glBindTexture(34067, handle)
        loadFace(34070, texture.minX)
        loadFace(34069, texture.maxX)


        loadFace(34072, texture.minY)
        loadFace(34071, texture.maxY)

        loadFace(34074, texture.minZ)
        loadFace(34073, texture.maxZ)

        val config = texture.config
        glTexParameteri(34067, 10242, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(34067, 10243, GLTexture.asGLWrap(config.vWrap))
        glTexParameteri(34067, 32882, GLTexture.asGLWrap(config.wWrap))

        glTexParameteri(34067, 10241, GLTexture.asGLMinFilter(config.minFilter, config.useMipMap))
        glTexParameteri(34067, 10240, GLTexture.asGLMagFilter(config.magFilter, config.useMipMap))

        if (config.useMipMap) {
            glGenerateMipmap(34067)
        }
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    private fun loadFace(key: Int, pixelMap: PixelMap) {
        val width = pixelMap.width
        val height = pixelMap.height
        val bs = pixelMap.bytes.data.copyOf()
        // 6407 = GL_RGB, 6408 = GL_RGBA, 5121 = GL_UNSIGNED_BYTE
        val format = if (pixelMap.pixelCodec.bytesPerPixel == 3) 6407 else 6408
        glTexImage2D(key, 0, format, width, height, 0, format, 5121, bs)
    }

    override fun bind(channel: Int) {
        glActiveTexture(33984 + channel)
        glBindTexture(34067, handle)
    }
}
