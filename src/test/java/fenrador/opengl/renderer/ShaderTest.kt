/*
 * Checks the compile path of ShaderCompiler and ShaderBuffer against RecordingGLES. A good compile
 * yields a program handle, and a pending GL error becomes an Error. A failed compile prints the
 * offending source line marked in red and then throws with the log. Console output is captured by
 * swapping System.out.
 */
package fenrador.opengl.renderer

import fenrador.opengl.renderer.shader.ShaderBuffer
import fenrador.opengl.renderer.util.ConsoleMagic
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGLES::class])
class ShaderTest {
    private val source = "void main() {\n    x = 1.0;\n}"
    private val log = "ERROR: 0:2: 'x' : undeclared identifier"
    /**
     * The expected console text for the marked line, with the number and the code each wrapped by
     * ConsoleMagic.makeRed.
     */
    private val markedLine = ConsoleMagic.makeRed("  1") + ConsoleMagic.makeRed("      x = 1.0; <<<")

    @Before
    fun reset() = RecordingGLES.reset()

    private fun printed(block: () -> Unit): String {
        val output = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(output, true))
        // finally restores the console even when block throws.
        try {
            block()
        } finally {
            System.setOut(console)
        }
        return output.toString()
    }

    @Test
    fun theCompilerLinksAndChecksForGlErrors() {
        assertTrue(ShaderCompiler.compile(source, source) > 0)

        // Any nonzero value makes glGetError report it; the message shows it in hex without
        // leading zeros.
        RecordingGLES.error = 0x0502
        assertEquals("OpenGL error: 0x502", assertThrows(Error::class.java) { ShaderCompiler.compile(source, source) }.message)
    }

    @Test
    fun aFailedCompilePrintsTheMarkedLineAndThrowsWithTheLog() {
        RecordingGLES.compileLog = log

        val bufferOutput = printed {
            assertEquals(log, assertThrows(RuntimeException::class.java) { ShaderBuffer(source, source, null) }.message)
        }
        assertTrue(bufferOutput.contains(markedLine))

        // Here the output must also start with the log.
        val compilerOutput = printed { assertThrows(Error::class.java) { ShaderCompiler.compile(source, source) } }
        assertTrue(compilerOutput.startsWith(log) && compilerOutput.contains(markedLine))
    }
}
