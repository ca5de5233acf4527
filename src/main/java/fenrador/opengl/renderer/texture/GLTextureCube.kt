/*
 * Builds a GL cube map texture from the six pixel maps of a TextureCube, one per face, and deletes
 * it in dispose. The init block binds the handle, uploads level 0 of each face through its face
 * target, and then applies S/T/R wrap and the filters from the config. If the config asks for
 * mipmaps, it then generates them. Unlike the 2D classes, it doesn't bind 0 at the end, so the
 * cube map stays bound on the active unit after construction.
 */
package fenrador.opengl.renderer.texture

import android.opengl.GLES20.GL_RGB
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES30.GL_TEXTURE_WRAP_R
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.glDeleteTexture
import fenrador.opengl.glGenTexture
import fenrador.opengl.glGenerateMipmap
import fenrador.opengl.glTexImage2D
import fenrador.opengl.glTexParameteri
import fenrador.renderer.material.TextureCube
import fenrador.renderer.pixel_map.PixelMap

class GLTextureCube(val texture: TextureCube) : GLTexture {
    val handle = glGenTexture()

    init {
        // loadFace writes through face targets into whatever cube map is bound, so this bind must
        // come first.
        glBindTexture(GL_TEXTURE_CUBE_MAP, handle)
        // On each axis, the min map fills the negative face and the max map fills the positive
        // face.
        loadFace(GL_TEXTURE_CUBE_MAP_NEGATIVE_X, texture.minX)
        loadFace(GL_TEXTURE_CUBE_MAP_POSITIVE_X, texture.maxX)


        loadFace(GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, texture.minY)
        loadFace(GL_TEXTURE_CUBE_MAP_POSITIVE_Y, texture.maxY)

        loadFace(GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, texture.minZ)
        loadFace(GL_TEXTURE_CUBE_MAP_POSITIVE_Z, texture.maxZ)

        // These parameters apply to the same cube map, which is still bound.
        val config = texture.config
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GLTexture.asGLWrap(config.uWrap))
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GLTexture.asGLWrap(config.vWrap))
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_R, GLTexture.asGLWrap(config.wWrap))

        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GLTexture.asGLMinFilter(config.minFilter, config.useMipMap))
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GLTexture.asGLMagFilter(config.magFilter, config.useMipMap))

        // This runs after all six faces are loaded; GL requires a complete cube, with square faces
        // of matching size and format, before it builds mipmaps.
        if (config.useMipMap) {
            glGenerateMipmap(GL_TEXTURE_CUBE_MAP)
        }
    }

    override fun dispose() {
        glDeleteTexture(handle)
    }

    /**
     * Three bytes per pixel gives GL_RGB and any other count gives GL_RGBA, used as both the
     * internal and the data format. A copy of the face's bytes is uploaded to level 0 of the face
     * target key.
     */
    private fun loadFace(key: Int, pixelMap: PixelMap) {
        val width = pixelMap.width
        val height = pixelMap.height
        val bs = pixelMap.bytes.data.copyOf()
        val format = if (pixelMap.pixelCodec.bytesPerPixel == 3) GL_RGB else GL_RGBA
        glTexImage2D(key, 0, format, width, height, 0, format, GL_UNSIGNED_BYTE, bs)
    }

    override fun bind(channel: Int) {
        // Activates GL_TEXTURE0 + channel and binds the cube map target there.
        glActiveTexture(GL_TEXTURE0 + channel)
        glBindTexture(GL_TEXTURE_CUBE_MAP, handle)
    }
}
