/*
 * A 3x3 float matrix stored column-major in nine floats, compared by content, with a product
 * operator and an identity constant.
 */
package fenrador.math.quad_matrix.float32

/** 3x3 matrix, [data] in column-major order as OpenGL takes it */
class Matrix3f(val data: FloatArray) {
    /**
     * Element index gives column index / 3 and row index % 3, so index 5 is row 2, column 1; each
     * element is this row dotted with the other's column, summed in Double.
     */
    operator fun times(other: Matrix3f) = Matrix3f(FloatArray(9) { index ->
        val column = index / 3
        val row = index % 3
        (0 until 3).sumOf { data[it * 3 + row].toDouble() * other.data[column * 3 + it] }.toFloat()
    })

    override fun equals(other: Any?) = other is Matrix3f && data.contentEquals(other.data)

    override fun hashCode() = data.contentHashCode()

    companion object {
        val IDENTITY = Matrix3f(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
    }
}
