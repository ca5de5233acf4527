/*
 * Each wrapper forwards to the GLES30 call of the same name and reshapes the arguments that the
 * renderer holds in Kotlin form. Handles come and go singly rather than as arrays, and FloatArray
 * and UIntArray data are sized in bytes. Uniform locations travel as Any, and UByteArray pixels
 * are uploaded after the unpack alignment is set to 1. Every generator creates one object per call
 * through a one-element array that GL fills. The calls act on the GL context current on the
 * calling thread, so they must run on the thread that owns it.
 */
package fenrador.opengl

import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer

// The engine's GL layer: thin calls of android.opengl.GLES30 in the forms that the renderer uses.

const val GL_NO_ERROR = GLES30.GL_NO_ERROR
/**
 * Re-exported so renderer code can take the GL enums from this package rather than from GLES30.
 */
const val GL_ARRAY_BUFFER = GLES30.GL_ARRAY_BUFFER
const val GL_ELEMENT_ARRAY_BUFFER = GLES30.GL_ELEMENT_ARRAY_BUFFER
const val GL_STATIC_DRAW = GLES30.GL_STATIC_DRAW
const val GL_DYNAMIC_DRAW = GLES30.GL_DYNAMIC_DRAW
const val GL_FLOAT = GLES30.GL_FLOAT
const val GL_UNSIGNED_INT = GLES30.GL_UNSIGNED_INT
const val GL_TRIANGLES = GLES30.GL_TRIANGLES
const val GL_VERTEX_SHADER = GLES30.GL_VERTEX_SHADER
const val GL_FRAGMENT_SHADER = GLES30.GL_FRAGMENT_SHADER
const val GL_COMPILE_STATUS = GLES30.GL_COMPILE_STATUS
const val GL_LINK_STATUS = GLES30.GL_LINK_STATUS

fun glGetError(): Int = GLES30.glGetError()

/**
 * GLES writes the new name into index 0 of the scratch array, and that element is returned;
 * glGenVertexArray, glGenTexture and the two integer queries use the same pattern.
 */
fun glGenBuffer(): Int = IntArray(1).also { GLES30.glGenBuffers(1, it, 0) }[0]

/**
 * Deletes each handle in the array; GL ignores zeros and names that are not buffer objects.
 */
fun glDeleteBuffers(buffers: IntArray) = GLES30.glDeleteBuffers(buffers.size, buffers, 0)

fun glBindBuffer(target: Int, buffer: Int) = GLES30.glBindBuffer(target, buffer)

/**
 * The size argument is in bytes, so 6 floats give 6 * 4 = 24. The wrapped buffer starts at
 * position 0, so the whole array is uploaded.
 */
fun glBufferData(target: Int, data: FloatArray, usage: Int) =
    GLES30.glBufferData(target, data.size * Float.SIZE_BYTES, FloatBuffer.wrap(data), usage)

/**
 * asIntArray keeps each element's 32 bits, so an index above Int.MAX_VALUE arrives as a negative
 * Int whose bits GL still reads as GL_UNSIGNED_INT; the size is 4 bytes per index.
 */
fun glBufferData(target: Int, data: UIntArray, usage: Int) =
    GLES30.glBufferData(target, data.size * Int.SIZE_BYTES, IntBuffer.wrap(data.asIntArray()), usage)

fun glGenVertexArray(): Int = IntArray(1).also { GLES30.glGenVertexArrays(1, it, 0) }[0]

fun glDeleteVertexArrays(arrays: IntArray) = GLES30.glDeleteVertexArrays(arrays.size, arrays, 0)

fun glBindVertexArray(array: Int) = GLES30.glBindVertexArray(array)

fun glEnableVertexAttribArray(index: Int) = GLES30.glEnableVertexAttribArray(index)

/**
 * offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER at the time of the call, and
 * stride is the byte distance from one vertex to the next.
 */
fun glVertexAttribPointer(index: Int, size: Int, type: Int, normalized: Boolean, stride: Int, offset: Int) =
    GLES30.glVertexAttribPointer(index, size, type, normalized, stride, offset)

fun glDrawArrays(mode: Int, first: Int, count: Int) = GLES30.glDrawArrays(mode, first, count)

/**
 * offset counts bytes into the element buffer bound in the current vertex array; with
 * GL_UNSIGNED_INT, skipping 6 indices means an offset of 24.
 */
fun glDrawElements(mode: Int, count: Int, type: Int, offset: Int) = GLES30.glDrawElements(mode, count, type, offset)

fun glCreateShader(type: Int): Int = GLES30.glCreateShader(type)

fun glShaderSource(shader: Int, source: String) = GLES30.glShaderSource(shader, source)

fun glCompileShader(shader: Int) = GLES30.glCompileShader(shader)

/**
 * Reads one integer such as GL_COMPILE_STATUS, which is nonzero after a successful compile.
 */
fun glGetShaderi(shader: Int, name: Int): Int = IntArray(1).also { GLES30.glGetShaderiv(shader, name, it, 0) }[0]

fun glGetShaderInfoLog(shader: Int): String? = GLES30.glGetShaderInfoLog(shader)

fun glDeleteShader(shader: Int) = GLES30.glDeleteShader(shader)

fun glCreateProgram(): Int = GLES30.glCreateProgram()

fun glAttachShader(program: Int, shader: Int) = GLES30.glAttachShader(program, shader)

fun glDetachShader(program: Int, shader: Int) = GLES30.glDetachShader(program, shader)

fun glLinkProgram(program: Int) = GLES30.glLinkProgram(program)

fun glGetProgrami(program: Int, name: Int): Int = IntArray(1).also { GLES30.glGetProgramiv(program, name, it, 0) }[0]

fun glGetProgramInfoLog(program: Int): String? = GLES30.glGetProgramInfoLog(program)

fun glUseProgram(program: Int) = GLES30.glUseProgram(program)

fun glDeleteProgram(program: Int) = GLES30.glDeleteProgram(program)

/**
 * GL answers -1 for a name that is not an active uniform, so the boxed result is never null here.
 * The setters below cast it back to Int, so a location of any other type throws
 * ClassCastException.
 */
fun glGetUniformLocation(program: Int, name: String): Any? = GLES30.glGetUniformLocation(program, name)

fun glUniform1f(location: Any, x: Float) = GLES30.glUniform1f(location as Int, x)

fun glUniform1i(location: Any, x: Int) = GLES30.glUniform1i(location as Int, x)

fun glUniform2f(location: Any, x: Float, y: Float) = GLES30.glUniform2f(location as Int, x, y)

fun glUniform3f(location: Any, x: Float, y: Float, z: Float) = GLES30.glUniform3f(location as Int, x, y, z)

fun glUniform4f(location: Any, x: Float, y: Float, z: Float, w: Float) = GLES30.glUniform4f(location as Int, x, y, z, w)

/**
 * Uploads one matrix read from index 0 of data, so data needs at least 9 floats; with transpose
 * false they are taken as column-major.
 */
fun glUniformMatrix3fv(location: Any, transpose: Boolean, data: FloatArray) =
    GLES30.glUniformMatrix3fv(location as Int, 1, transpose, data, 0)

/**
 * Same as the 3x3 form, but with 16 floats in the column-major layout that Matrix4f keeps.
 */
fun glUniformMatrix4fv(location: Any, transpose: Boolean, data: FloatArray) =
    GLES30.glUniformMatrix4fv(location as Int, 1, transpose, data, 0)

fun glGenTexture(): Int = IntArray(1).also { GLES30.glGenTextures(1, it, 0) }[0]

/**
 * Wraps the single handle in a fresh array because GLES deletes textures only from arrays.
 */
fun glDeleteTexture(texture: Int) = GLES30.glDeleteTextures(1, intArrayOf(texture), 0)

fun glActiveTexture(texture: Int) = GLES30.glActiveTexture(texture)

fun glBindTexture(target: Int, texture: Int) = GLES30.glBindTexture(target, texture)

fun glTexParameteri(target: Int, name: Int, value: Int) = GLES30.glTexParameteri(target, name, value)

fun glGenerateMipmap(target: Int) = GLES30.glGenerateMipmap(target)

/** Pixel maps keep their rows tightly packed, so GL unpacks them byte-aligned */
private fun tightRows(data: UByteArray): ByteBuffer {
    // GL's default unpack alignment is 4, so a 5-pixel RGB row of 15 bytes would be read as 16 and
    // every later row would shift. The setting is global GL state and stays at 1 for later
    // uploads.
    GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 1)
    // The byte view shares its storage with data, so nothing is copied.
    return ByteBuffer.wrap(data.asByteArray())
}

/**
 * tightRows runs while the arguments are evaluated, so the alignment is set before GLES reads the
 * pixels.
 */
fun glTexImage2D(
    target: Int, level: Int, internalFormat: Int, width: Int, height: Int, border: Int, format: Int, type: Int,
    data: UByteArray
) = GLES30.glTexImage2D(target, level, internalFormat, width, height, border, format, type, tightRows(data))

/**
 * All depth layers come from the one buffer, one layer after another, under the same byte
 * alignment.
 */
fun glTexImage3D(
    target: Int, level: Int, internalFormat: Int, width: Int, height: Int, depth: Int, border: Int, format: Int,
    type: Int, data: UByteArray
) = GLES30.glTexImage3D(
    target, level, internalFormat, width, height, depth, border, format, type, tightRows(data)
)
