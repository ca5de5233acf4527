/*
 * Compiles vertex, fragment and optional geometry source into one linked GL program, whose id is
 * fixed at construction. The init block compiles each stage through createShader, attaches the
 * stages, links them, and then frees the stage objects. bind and unbind switch the current
 * program, and dispose deletes it.
 */
package fenrador.opengl.renderer.shader

import fenrador.misc.Disposable
import fenrador.opengl.*
import fenrador.opengl.misc.ShaderErrorParser

class ShaderBuffer(val vertex: String, val fragment: String, val geom: String?) : Disposable {
    private val GL_TRUE = 1
    private val GL_GEOMETRY_SHADER = -1
    val programId = glCreateProgram()

    init {
        val vertexShader = createShader(vertex, GL_VERTEX_SHADER)
        val fragmentShader = createShader(fragment, GL_FRAGMENT_SHADER)
        val geometryShader = geom?.let { createShader(it, GL_GEOMETRY_SHADER) }

        glAttachShader(programId, vertexShader)
        geometryShader?.let {
            glAttachShader(programId, it)
        }
        glAttachShader(programId, fragmentShader)
        glLinkProgram(programId)

        // A failed link throws with the program info log, so no unlinked instance is returned.
        if (glGetProgrami(programId, GL_LINK_STATUS) != GL_TRUE) {
            val info = glGetProgramInfoLog(programId)
            throw RuntimeException(info)
        }

        // The linked program keeps its compiled code, so the stage objects are released once
        // linking succeeds.
        glDetachShader(programId, vertexShader)
        glDetachShader(programId, fragmentShader)
        glDeleteShader(vertexShader)
        glDeleteShader(fragmentShader)
        geometryShader?.let {
            glDetachShader(programId, it)
            glDeleteShader(it)
        }
    }


    override fun dispose() {
        glDeleteProgram(programId)
    }

    fun bind() {
        glUseProgram(programId)
    }

    fun unbind() {
        glUseProgram(0)
    }

    private fun createShader(source: String, gl_type: Int): Int {
        val shader = glCreateShader(gl_type)
        glShaderSource(shader, source)
        glCompileShader(shader)

        // On a compile error, the source is printed with the error marked, and then an exception
        // is thrown.
        val status = glGetShaderi(shader, GL_COMPILE_STATUS)
        if (status != GL_TRUE) {
            val info = glGetShaderInfoLog(shader) ?: "unknown gl-error"
            println(ShaderErrorParser.markError(source, info))
            throw RuntimeException(info)
        }
        return shader
    }
}
