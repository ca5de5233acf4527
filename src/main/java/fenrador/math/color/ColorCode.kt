package fenrador.math.color

import fenrador.math.color.float32.Color3f

/** A colour packed as 0xRRGGBBAA, 8 bits a channel */
@JvmInline
value class ColorCode(val rgba: UInt) {
    private fun channel(shift: Int) = ((rgba shr shift) and 0xFFu).toFloat() / 255f

    fun toColor3f() = Color3f(channel(24), channel(16), channel(8))
}
