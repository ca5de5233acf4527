/*
 * Lists vertex attribute kinds, each with a component count and a layout value.
 */
package fenrador.opengl.renderer.impl

enum class VertexAttributeLayout(val size:Int, val layout:Int) {
    POSITION2(2,0x1),
    TEXTURE_COORD(2,0x2),
    COLOR3(3,0x3),
    COLOR4(4,0x3),
    TANGENT(2, 0x4),
    POSITION3(3, 0x5)
}
