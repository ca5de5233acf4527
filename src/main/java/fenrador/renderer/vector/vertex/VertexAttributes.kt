/*
 * Flags for which attributes a vertex carries, plus an optional colour format, from which the
 * float count per vertex is computed.
 */
package fenrador.renderer.vector.vertex

data class VertexAttributes(
    val hasPosition2: Boolean = true,
    val hasTextureCoord: Boolean = false,
    val hasTangent: Boolean = false,
    val hasPosition3: Boolean = false,
    val color: ColorFormat? = null,
) {
    /** Floats of one vertex: position2, texture coord, tangent, position3, color */
    fun calculateVertexSize(): Int {
        var size = 0
        if (hasPosition2) size += 2
        if (hasTextureCoord) size += 2
        if (hasTangent) size += 2
        if (hasPosition3) size += 3
        // Colour adds 3 or 4 floats, so position2, texture coord and RGBA give 2 + 2 + 4 = 8.
        size += when (color) {
            ColorFormat.RGB, ColorFormat.BGR -> 3
            ColorFormat.RGBA, ColorFormat.BGRA -> 4
            null -> 0
        }
        return size
    }
}
