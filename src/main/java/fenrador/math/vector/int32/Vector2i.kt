/*
 * An immutable 2D int vector; one argument fills both components.
 */
package fenrador.math.vector.int32

data class Vector2i(val x: Int, val y: Int) {
    constructor(value: Int) : this(value, value)
}
