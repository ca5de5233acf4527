/*
 * An immutable 2D float vector; one argument fills both components.
 */
package fenrador.math.vector.float32

data class Vector2f(val x: Float, val y: Float) {
    constructor(value: Float) : this(value, value)
}
