package fenrador.opengl.renderer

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
		val vertexShader = compile(vertexShaderSource, 35633 /* GL_VERTEX_SHADER */)
		val fragmentShader = compile(fragmentShaderSource, 35632 /* GL_FRAGMENT_SHADER */)

		val shaderProgram = glCreateProgram()
		glAttachShader(shaderProgram, vertexShader)
		glAttachShader(shaderProgram, fragmentShader)
		glLinkProgram(shaderProgram)

		val programSuccess = glGetProgrami(shaderProgram, 35714 /* GL_LINK_STATUS */)
		if (programSuccess != 1) {
			throw Error("Invalid program")
		}
		glUseProgram(shaderProgram)
		glDeleteShader(vertexShader)
		glDeleteShader(fragmentShader)

		GLErrorPrinter.throwIfExist()

		return shaderProgram
	}

	private fun compile(shaderSource: String, type: Int): Int {
		val vertexShader: Int = glCreateShader(type)
		glShaderSource(vertexShader, shaderSource)
		glCompileShader(vertexShader)
		val vertexShaderSuccess = glGetShaderi(vertexShader, 35713 /* GL_COMPILE_STATUS */)
		if (vertexShaderSuccess != 1) {
			val s = ShaderErrorParser.get(shaderSource, vertexShader)
			println(s)
			throw Error("Invalid shader:\n\n${shaderSource}")
		}
		return vertexShader
	}
}
