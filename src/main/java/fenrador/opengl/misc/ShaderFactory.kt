package fenrador.opengl.misc

object ShaderFactory {
    /** [source] as GLSL ES 3.00, with a default float precision and one `#define` a name of [defines] */
    fun setup(source: String, defines: Set<String>): String {
        return "#version 300 es\nprecision highp float;\n" + defines.joinToString("") { "#define $it\n" } + source
    }
}
