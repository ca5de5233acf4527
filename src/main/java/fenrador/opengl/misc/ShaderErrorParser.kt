/*
 * Builds a shader failure report: the info log from glGetShaderInfoLog, or a fallback text,
 * followed by the source with each line numbered and the line named in the log's first line
 * marked.
 */
package fenrador.opengl.misc

import fenrador.math.vector.int32.Vector2i
import fenrador.misc.toString
import fenrador.opengl.glGetShaderInfoLog
import fenrador.opengl.renderer.util.ConsoleMagic

object ShaderErrorParser {
    /** The compile log of [shader], then its [source] with the failing line marked */
    fun get(source: String, shader: Int): String {
        val error = glGetShaderInfoLog(shader) ?: "unknown gl-error"
        return error + "\n" + markError(source, error)
    }

    /**
     * Takes the first digits:digits pair in the log's first line, so "0:12: ..." yields
     * Vector2i(0, 12); it returns null when there is no pair.
     */
    private fun parseErrorPosition(error: String): Vector2i? {
        val errorFirstLine = error.split("\n", limit = 2).firstOrNull() ?: ""
        val item = Regex("""\d+:\d+""").find(errorFirstLine) ?: return null
        val numbers = item.value.split(":").map { it.toInt() }

        if (numbers.size != 2) {
            return null
        }
        return Vector2i(numbers[0], numbers[1])
    }

    fun markError(source: String, error: String): String {
        // The fallback has y = -1, so y - 1 is -2 and no line is marked.
        val errorPosition = parseErrorPosition(error) ?: Vector2i(-1)

        val output = source.split("\n").mapIndexed { lineIndex, line ->

            val lineIndexFormatted = toString(lineIndex, 3, ' ')

            // y is read as a 1-based line while lineIndex counts from 0, so y = 12 marks lineIndex
            // 11.
            if (lineIndex != errorPosition.y - 1) {
                ConsoleMagic.makeWhite(lineIndexFormatted) + "  $line"
            } else {
                ConsoleMagic.makeRed(lineIndexFormatted) + ConsoleMagic.makeRed("  $line <<<")
            }

        }
        return output.joinToString("\n")
    }
}
