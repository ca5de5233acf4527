/*
 * An RGBA colour in floats whose alpha defaults to 1 and which packs into a ColorCode.
 */
package fenrador.math.color.float32

import fenrador.math.color.Color
import fenrador.math.color.ColorCode

data class Color4f(val red: Float, val green: Float, val blue: Float, val alpha: Float = 1f) : Color {
    override fun toColorCode(): ColorCode {
        // Clamps to 0..1 and rounds to 8 bits, so 0.5 gives 127.5 + 0.5 = 128, or 0x80, before the
        // shift.
        fun code(value: Float, shift: Int) = (value.coerceIn(0f, 1f) * 255f + 0.5f).toUInt() shl shift
        return ColorCode(code(red, 24) or code(green, 16) or code(blue, 8) or code(alpha, 0))
    }

    override fun toColor4f() = this
}
