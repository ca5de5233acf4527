/*
 * Sealed root of the GL texture wrappers. Its companion maps the engine's filter and wrap enums to
 * GL constants, which each implementation applies with glTexParameteri in its constructor.
 * bind(channel) makes a texture current on texture unit GL_TEXTURE0 + channel.
 */
package fenrador.opengl.renderer.texture

import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR
import android.opengl.GLES20.GL_NEAREST
import android.opengl.GLES20.GL_NEAREST_MIPMAP_NEAREST
import android.opengl.GLES20.GL_REPEAT
import fenrador.misc.Disposable
import fenrador.renderer.material.TextureFilter
import fenrador.renderer.material.TextureWrap

sealed interface GLTexture : Disposable {
    companion object {
        /**
         * With mipmaps, LINEAR becomes trilinear filtering and NEAREST becomes nearest-texel,
         * nearest-level filtering.
         */
        fun asGLMinFilter(filter: TextureFilter, hasMipMap: Boolean): Int {
            return when (filter) {
                TextureFilter.LINEAR -> if (hasMipMap) GL_LINEAR_MIPMAP_LINEAR else GL_LINEAR
                TextureFilter.NEAREST -> if (hasMipMap) GL_NEAREST_MIPMAP_NEAREST else GL_NEAREST
            }
        }

        /**
         * Only LINEAR looks at hasMipMap; NEAREST always yields GL_NEAREST.
         */
        fun asGLMagFilter(filter: TextureFilter, hasMipMap: Boolean): Int {
            return when (filter) {
                TextureFilter.LINEAR -> if (hasMipMap) GL_LINEAR_MIPMAP_LINEAR else GL_LINEAR
                TextureFilter.NEAREST -> GL_NEAREST
            }
        }

        fun asGLWrap(wrap: TextureWrap): Int {
            return when (wrap) {
                TextureWrap.CLAMP -> GL_CLAMP_TO_EDGE
                TextureWrap.REPEAT -> GL_REPEAT
            }
        }
    }

    /**
     * Channel is a unit offset; implementations activate GL_TEXTURE0 + channel before binding.
     */
    fun bind(channel: Int)
}
