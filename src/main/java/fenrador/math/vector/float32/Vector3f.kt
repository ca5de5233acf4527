/*
 * An immutable 3D float vector compared by value.
 */
package fenrador.math.vector.float32

data class Vector3f(val x: Float, val y: Float, val z: Float)
