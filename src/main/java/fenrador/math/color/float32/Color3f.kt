/*
 * An RGB colour of three float channels, without alpha.
 */
package fenrador.math.color.float32

data class Color3f(val red: Float, val green: Float, val blue: Float)
