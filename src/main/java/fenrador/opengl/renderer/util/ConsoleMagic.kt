package fenrador.opengl.renderer.util

// ANSI escape sequences for coloring console output
object ConsoleMagic {
    val red = "\u001B[31m"
    val white = "\u001B[37m"
    val reset = "\u001B[0m"
    /**
     * Trailing reset keeps the color from leaking into later console output.
     */
    fun makeRed(value: String) = red + value + reset;
    fun makeWhite(value: String) = white + value + reset;
}
