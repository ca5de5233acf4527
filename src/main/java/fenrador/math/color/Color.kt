/*
 * A colour that converts to a packed ColorCode or a Color4f.
 */
package fenrador.math.color

import fenrador.math.color.float32.Color4f

interface Color {
    fun toColorCode(): ColorCode

    fun toColor4f(): Color4f
}
