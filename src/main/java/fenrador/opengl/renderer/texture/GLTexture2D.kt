package fenrador.opengl.renderer.texture

import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage2D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.Texture2D

// GL constants: 3553 = GL_TEXTURE_2D, 10242/10243 = GL_TEXTURE_WRAP_S/T,
// 10241/10240 = GL_TEXTURE_MIN/MAG_FILTER, 33984 = GL_TEXTURE0
class GLTexture2D(val texture: Texture2D) : GLTexture {
    val handle = glGenTexture()

    init {
        val textureHandle = handle;

        glBindTexture(3553, textureHandle)

        // set the texture wrapping/filtering options (on the currently bound texture object)
        val config = texture.config

        glTexParameteri(3553, 10242, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(3553, 10243, GLTexture.asGLWrap(config.vWrap))
        glTexParameteri(
            3553,
            10241,
            GLTexture.asGLMinFilter(config.minFilter, config.useMipMap)
        )
        glTexParameteri(
            3553,
            10240,
            GLTexture.asGLMagFilter(config.magFilter, config.useMipMap)
        )
        upload()

        if (texture.config.useMipMap) {
            glGenerateMipmap(3553)
        }

        glBindTexture(3553, 0)
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    private fun upload() {
        val image = texture.map

        val data = image.bytes.data

        val bytesPerPixel = image.pixelCodec.bytesPerPixel

        // 32849 = GL_RGB8, 32856 = GL_RGBA8
        val openGlFormat = when (bytesPerPixel) {
            3 -> 32849
            4 -> 32856
            else -> throw Exception("Unsupported bytesPerPixel: $bytesPerPixel")
        }

        // 6407 = GL_RGB, 6408 = GL_RGBA
        val dataFormat = when (bytesPerPixel) {
            3 -> 6407
            4 -> 6408
            else -> throw Exception("Unsupported bytesPerPixel: $bytesPerPixel")
        }

        // 5121 = GL_UNSIGNED_BYTE
        glTexImage2D(3553, 0, openGlFormat, image.width, image.height, 0, dataFormat, 5121, data)
    }

    override fun bind(channel: Int) {
        glActiveTexture(33984 + channel)
        glBindTexture(3553, handle)
    }
}
