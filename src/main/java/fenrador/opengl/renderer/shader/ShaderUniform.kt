/*
 * Wraps one uniform location of a shader program and pushes Kotlin values into it through the
 * project's gl* wrappers. Instances are made by the companion's from, which returns null when the
 * lookup yields null or -1, so a held instance refers to a found uniform. Each set overload picks
 * the GL uniform call from its argument type. GL uniform calls act on the program currently in
 * use, so that program must be bound before any set or unset.
 */
package fenrador.opengl.renderer.shader

import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP
import fenrador.math.color.float32.Color3f
import fenrador.math.color.float32.Color4f
import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.math.quad_matrix.float32.Matrix4f
import fenrador.math.vector.float32.Vector2f
import fenrador.math.vector.float32.Vector3f
import fenrador.math.vector.float32.Vector4f
import fenrador.opengl.glActiveTexture
import fenrador.opengl.glBindTexture
import fenrador.opengl.glGetUniformLocation
import fenrador.opengl.glUniform1f
import fenrador.opengl.glUniform1i
import fenrador.opengl.glUniform2f
import fenrador.opengl.glUniform3f
import fenrador.opengl.glUniform4f
import fenrador.opengl.glUniformMatrix3fv
import fenrador.opengl.glUniformMatrix4fv
import fenrador.opengl.renderer.texture.GLTexture
import fenrador.opengl.renderer.texture.GLTexture2D
import fenrador.opengl.renderer.texture.GLTextureCube
import kotlin.reflect.KClass

class ShaderUniform(
    val location: Any,
) {
    companion object {
        /**
         * Reads the program id from the buffer and defers to the id-based overload.
         */
        fun from(buffer: ShaderBuffer, name: String): ShaderUniform? {
            return from(buffer.programId, name)
        }

        fun from(programId: Int, name: String): ShaderUniform? {
            // A null from the wrapper and GL's -1 both mean no active uniform of that name, and
            // both give null here.
            val location = glGetUniformLocation(programId, name) ?: return null
            if (location == -1) return null
            return ShaderUniform(location)
        }
    }

    fun set(value: Float) {
        glUniform1f(location, value)
    }

    fun set(value: Int) {
        glUniform1i(location, value)
    }

    fun set(matrix: Matrix4f) {
        // Passing false means no transpose, so GL reads matrix.data as column-major.
        glUniformMatrix4fv(location, false, matrix.data)
    }

    fun set(matrix: Matrix3f) {
        glUniformMatrix3fv(location, false, matrix.data)
    }

    /**
     * Like the other vector and color overloads, this returns its argument so the call can be used
     * inline.
     */
    fun set(value: Vector4f): Vector4f {
        glUniform4f(location, value.x, value.y, value.z, value.w)
        return value
    }

    fun set(value: Color4f): Color4f {
        glUniform4f(location, value.red, value.green, value.blue, value.alpha)
        return value
    }

    fun set(value: Color3f): Color3f {
        glUniform3f(location, value.red, value.green, value.blue)
        return value
    }

    fun set(value: Vector3f): Vector3f {
        glUniform3f(location, value.x, value.y, value.z)
        return value
    }

    fun set(value: Vector2f): Vector2f {
        glUniform2f(location, value.x, value.y)
        return value
    }

    /**
     * The texture is bound to unit textureLayer first, then the sampler gets the unit index, not
     * the handle; for example, layer 2 binds on GL_TEXTURE0 + 2 and writes 2.
     */
    fun set(textureLayer: Int, texture: GLTexture) {
        texture.bind(textureLayer)
        glUniform1i(location, textureLayer)
    }

    /**
     * Binds texture 0 on the unit for the target chosen from the class, then still writes the unit
     * index; any GLTexture class other than GLTexture2D and GLTextureCube, such as
     * GLTexture2DArray, throws.
     */
    fun unset(textureLayer: Int, textureClass: KClass<out GLTexture>) {
        glActiveTexture(GL_TEXTURE0 + textureLayer)

        when (textureClass) {
            GLTexture2D::class -> GL_TEXTURE_2D
            GLTextureCube::class -> GL_TEXTURE_CUBE_MAP

            else -> throw Error("Unsupported texture type for $textureClass")
        }.let {
            glBindTexture(it, 0)
        }
        glUniform1i(location, textureLayer)
    }

}
