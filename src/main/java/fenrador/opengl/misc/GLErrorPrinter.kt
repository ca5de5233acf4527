/*
 * Reads one code from glGetError and throws an Error showing it in hex unless it is GL_NO_ERROR.
 */
package fenrador.opengl.misc

import fenrador.opengl.GL_NO_ERROR
import fenrador.opengl.glGetError

object GLErrorPrinter {
    fun throwIfExist() {
        val error = glGetError()
        if (error != GL_NO_ERROR) throw Error("OpenGL error: 0x${error.toString(16)}")
    }
}
