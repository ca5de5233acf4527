/*
 * Replaces Robolectric's GLES20 calls with recorders so that tests can read the results
 * afterwards. All state lives in the companion object and outlives each test. Uniform setters map
 * the location back to the name that glGetUniformLocation handed it out for. Texture uploads log
 * their format together with the alignment from the latest glPixelStorei, and index uploads copy
 * the wrapped IntArray. The GLES30 shadow forwards its layered uploads into the same list.
 */
package fenrador.opengl.renderer

import android.opengl.GLES20
import android.opengl.GLES30
import java.nio.Buffer
import java.nio.IntBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

/** Test shadow over Robolectric's GLES20: records the shader sources, uniforms, indices and textures that reach the device,
 * and fails a shader compile or reports a GL error when a test asks. */
@Implements(GLES20::class)
class RecordingGLES : ShadowGLES20() {
    companion object {
        /**
         * When non-null, every glGetShaderiv query reports 0 and the info log returns this text.
         */
        var compileLog: String? = null
        /**
         * Returned by every glGetError until reset; reading it does not clear it.
         */
        var error = 0
        /**
         * Maps a uniform name to its latest values; setting the same name again replaces the
         * earlier values.
         */
        val uniforms = mutableMapOf<String, List<Number>>()
        val uploadedIndices = mutableListOf<List<Int>>()
        val shaderSources = mutableListOf<String>()
        /** The format and unpack alignment of each texture upload */
        val textureUploads = mutableListOf<List<Int>>()
        val mipmapTargets = mutableListOf<Int>()
        /**
         * 4 is GL's initial unpack alignment, and reset restores it.
         */
        private var unpackAlignment = 4
        /**
         * A name's index is its location. reset leaves this list alone, so locations keep rising
         * across tests and earlier ones still resolve to their names.
         */
        private val uniformNames = mutableListOf<String>()

        fun reset() {
            compileLog = null
            error = 0
            uniforms.clear()
            uploadedIndices.clear()
            shaderSources.clear()
            textureUploads.clear()
            mipmapTargets.clear()
            unpackAlignment = 4
        }

        fun recordUpload(format: Int) = textureUploads.add(listOf(format, unpackAlignment))

        private fun record(location: Int, vararg values: Number) {
            uniforms[uniformNames[location]] = values.toList()
        }

        @JvmStatic @Implementation(methodName = "glGetShaderiv")
        fun getShaderiv(shader: Int, name: Int, params: IntArray, offset: Int) {
            // Answers every parameter name the same way, compile status included.
            params[offset] = if (compileLog == null) 1 else 0
        }

        @JvmStatic @Implementation
        fun glShaderSource(shader: Int, source: String) {
            shaderSources.add(source)
        }

        @JvmStatic @Implementation
        fun glGetShaderInfoLog(shader: Int) = compileLog

        @JvmStatic @Implementation
        fun glGetError() = error

        @JvmStatic @Implementation
        fun glGetUniformLocation(program: Int, name: String): Int {
            // Each call gets a new location, even for a name seen before.
            uniformNames.add(name)
            return uniformNames.size - 1
        }

        @JvmStatic @Implementation
        fun glUniform1i(location: Int, x: Int) = record(location, x)

        @JvmStatic @Implementation
        fun glUniform2f(location: Int, x: Float, y: Float) = record(location, x, y)

        @JvmStatic @Implementation
        fun glUniform3f(location: Int, x: Float, y: Float, z: Float) = record(location, x, y, z)

        @JvmStatic @Implementation
        fun glUniform4f(location: Int, x: Float, y: Float, z: Float, w: Float) = record(location, x, y, z, w)

        /**
         * Records every float of value and ignores count, offset and transpose.
         */
        @JvmStatic @Implementation
        fun glUniformMatrix3fv(location: Int, count: Int, transpose: Boolean, value: FloatArray, offset: Int) =
            record(location, *value.toTypedArray())

        @JvmStatic @Implementation
        fun glPixelStorei(name: Int, value: Int) {
            // Only the unpack alignment is tracked; other pixel-store settings are dropped.
            if (name == GLES20.GL_UNPACK_ALIGNMENT) unpackAlignment = value
        }

        @JvmStatic @Implementation
        fun glTexImage2D(
            target: Int, level: Int, internalFormat: Int, width: Int, height: Int, border: Int, format: Int, type: Int,
            pixels: Buffer
        ) = recordUpload(format)

        @JvmStatic @Implementation
        fun glGenerateMipmap(target: Int) = mipmapTargets.add(target)

        @JvmStatic @Implementation
        fun glBufferData(target: Int, size: Int, data: Buffer, usage: Int) {
            // Only index uploads are kept. array() returns the whole backing array, which exists
            // because glBufferData wraps an IntArray.
            if (target == GLES20.GL_ELEMENT_ARRAY_BUFFER) uploadedIndices.add((data as IntBuffer).array().toList())
        }
    }
}

/** Test shadow over GLES30's layered uploads, recorded with [RecordingGLES]'s */
@Implements(GLES30::class)
class RecordingGLES30 {
    companion object {
        /**
         * glTexImage3D is declared on GLES30 itself, so the GLES20 shadow cannot catch it.
         */
        @JvmStatic @Implementation
        fun glTexImage3D(
            target: Int, level: Int, internalFormat: Int, width: Int, height: Int, depth: Int, border: Int, format: Int,
            type: Int, pixels: Buffer
        ) = RecordingGLES.recordUpload(format)
    }
}
