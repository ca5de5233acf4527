/*
 * Binds ArrayBuilder to FloatArray, using size, zero-padded copyOf and copyInto, and starts with
 * room for 64 floats.
 */
package fenrador.math.array.float32

import fenrador.math.array.ArrayBuilder

class FloatArrayBuilder : ArrayBuilder<FloatArray>(FloatArray(64)) {
    override fun sizeOf(array: FloatArray) = array.size

    override fun copyOf(array: FloatArray, size: Int) = array.copyOf(size)

    override fun copy(source: FloatArray, destination: FloatArray, offset: Int) {
        source.copyInto(destination, offset)
    }
}
