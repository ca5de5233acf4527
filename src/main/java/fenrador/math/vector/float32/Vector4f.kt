/*
 * An immutable four-component float vector with value equality.
 */
package fenrador.math.vector.float32

data class Vector4f(val x: Float, val y: Float, val z: Float, val w: Float)
