package fenrador.opengl.renderer.texture

import fenrador.misc.Disposable
import fenrador.renderer.material.TextureFilter
import fenrador.renderer.material.TextureWrap

sealed interface GLTexture : Disposable {
    companion object {
        // 9984 = GL_NEAREST_MIPMAP_NEAREST, 9728 = GL_NEAREST, 9987 = GL_LINEAR_MIPMAP_LINEAR, 9729 = GL_LINEAR
        fun asGLMinFilter(filter: TextureFilter, hasMipMap: Boolean): Int {
            return when (filter) {
                TextureFilter.LINEAR -> if (hasMipMap) 9987 else 9729
                TextureFilter.NEAREST -> if (hasMipMap) 9984 else 9728
            }
        }

        fun asGLMagFilter(filter: TextureFilter, hasMipMap: Boolean): Int {
            return when (filter) {
                TextureFilter.LINEAR -> if (hasMipMap) 9987 else 9729
                TextureFilter.NEAREST -> 9728
            }
        }

        // 33071 = GL_CLAMP_TO_EDGE, 10497 = GL_REPEAT
        fun asGLWrap(wrap: TextureWrap): Int {
            return when (wrap) {
                TextureWrap.CLAMP -> 33071
                TextureWrap.REPEAT -> 10497
            }
        }
    }

    fun bind(channel: Int)
}
