/*
 * Creates a GL 2D texture from a Texture2D at construction and deletes it in dispose. The init
 * block binds the handle, sets wrap and filter from the config, uploads level 0, generates mipmaps
 * if asked, and then binds 0. Construction therefore needs a current GL context and leaves
 * GL_TEXTURE_2D unbound on the active unit. Drawing code later calls bind(channel) to put it back
 * on a chosen unit.
 */
package fenrador.opengl.renderer.texture

import android.opengl.GLES20.GL_RGB
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES30.GL_RGB8
import android.opengl.GLES30.GL_RGBA8
import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage2D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.Texture2D

class GLTexture2D(val texture: Texture2D) : GLTexture {
    /**
     * Declared above init, so the handle exists before the init block uses it.
     */
    val handle = glGenTexture()

    init {
        // glTexParameteri and glTexImage2D act on the bound object, so this bind must come first.
        glBindTexture(GL_TEXTURE_2D, handle)

        // set the texture wrapping/filtering options (on the currently bound texture object)
        val config = texture.config

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GLTexture.asGLWrap(config.vWrap))
        glTexParameteri(
            GL_TEXTURE_2D,
            GL_TEXTURE_MIN_FILTER,
            GLTexture.asGLMinFilter(config.minFilter, config.useMipMap)
        )
        glTexParameteri(
            GL_TEXTURE_2D,
            GL_TEXTURE_MAG_FILTER,
            GLTexture.asGLMagFilter(config.magFilter, config.useMipMap)
        )
        // Level 0 must be uploaded before glGenerateMipmap, which builds the lower levels from it.
        upload()

        if (texture.config.useMipMap) {
            glGenerateMipmap(GL_TEXTURE_2D)
        }

        // Unbinding keeps later texture calls from changing this object by accident.
        glBindTexture(GL_TEXTURE_2D, 0)
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    private fun upload() {
        val image = texture.map

        val data = image.bytes.data

        val bytesPerPixel = image.pixelCodec.bytesPerPixel

        // The pixel size picks a sized internal format: 3 bytes gives GL_RGB8 and 4 gives
        // GL_RGBA8. Any other count throws before glTexImage2D is called.
        val openGlFormat = when (bytesPerPixel) {
            3 -> GL_RGB8
            4 -> GL_RGBA8
            else -> throw Exception("Unsupported bytesPerPixel: $bytesPerPixel")
        }

        // Describes the layout of the source bytes, with one unsigned byte per channel, to match
        // the internal format above.
        val dataFormat = when (bytesPerPixel) {
            3 -> GL_RGB
            4 -> GL_RGBA
            else -> throw Exception("Unsupported bytesPerPixel: $bytesPerPixel")
        }

        glTexImage2D(GL_TEXTURE_2D, 0, openGlFormat, image.width, image.height, 0, dataFormat, GL_UNSIGNED_BYTE, data)
    }

    override fun bind(channel: Int) {
        // For example, channel 1 activates GL_TEXTURE0 + 1 before the bind.
        glActiveTexture(GL_TEXTURE0 + channel)
        glBindTexture(GL_TEXTURE_2D, handle)
    }
}
