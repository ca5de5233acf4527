/*
 * Binds ArrayBuilder to UIntArray with size, copyOf and copyInto, starting with room for 64
 * values.
 */
package fenrador.math.array.float32

import fenrador.math.array.ArrayBuilder

class UIntArrayBuilder : ArrayBuilder<UIntArray>(UIntArray(64)) {
    override fun sizeOf(array: UIntArray) = array.size

    override fun copyOf(array: UIntArray, size: Int) = array.copyOf(size)

    override fun copy(source: UIntArray, destination: UIntArray, offset: Int) {
        source.copyInto(destination, offset)
    }
}
