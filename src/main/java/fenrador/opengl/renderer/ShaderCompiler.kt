/*
 * Turns vertex and fragment GLSL source into a linked GL program id. The public compile builds
 * each stage with the private overload, attaches both, links them and checks link status. It then
 * leaves the program in use and returns its id. Compile or link failure throws Error rather than
 * returning a sentinel, so a catch of Exception alone will not stop it.
 */
package fenrador.opengl.renderer

import android.opengl.GLES20.GL_TRUE
import fenrador.opengl.GL_COMPILE_STATUS
import fenrador.opengl.GL_FRAGMENT_SHADER
import fenrador.opengl.GL_LINK_STATUS
import fenrador.opengl.GL_VERTEX_SHADER
import fenrador.opengl.glAttachShader
import fenrador.opengl.glCompileShader
import fenrador.opengl.glCreateProgram
import fenrador.opengl.glCreateShader
import fenrador.opengl.glDeleteShader
import fenrador.opengl.glGetProgrami
import fenrador.opengl.glGetShaderi
import fenrador.opengl.glLinkProgram
import fenrador.opengl.glShaderSource
import fenrador.opengl.glUseProgram
import fenrador.opengl.misc.GLErrorPrinter
import fenrador.opengl.misc.ShaderErrorParser

object ShaderCompiler {
	fun compile(vertexShaderSource: String, fragmentShaderSource: String): Int {
		val vertexShader = compile(vertexShaderSource, GL_VERTEX_SHADER)
		val fragmentShader = compile(fragmentShaderSource, GL_FRAGMENT_SHADER)

		val shaderProgram = glCreateProgram()
		glAttachShader(shaderProgram, vertexShader)
		glAttachShader(shaderProgram, fragmentShader)
		glLinkProgram(shaderProgram)

		val programSuccess = glGetProgrami(shaderProgram, GL_LINK_STATUS)
		if (programSuccess != GL_TRUE) {
			throw Error("Invalid program")
		}
		// Deleting after attach only flags the shaders; GL frees them once the program that holds
		// them is deleted.
		glUseProgram(shaderProgram)
		glDeleteShader(vertexShader)
		glDeleteShader(fragmentShader)

		GLErrorPrinter.throwIfExist()

		return shaderProgram
	}

	private fun compile(shaderSource: String, type: Int): Int {
		val shader: Int = glCreateShader(type)
		glShaderSource(shader, shaderSource)
		glCompileShader(shader)
		val shaderSuccess = glGetShaderi(shader, GL_COMPILE_STATUS)
		// The parsed compile log is printed first because the thrown message carries only the
		// source text.
		if (shaderSuccess != GL_TRUE) {
			println(ShaderErrorParser.get(shaderSource, shader))
			throw Error("Invalid shader:\n\n${shaderSource}")
		}
		return shader
	}
}
