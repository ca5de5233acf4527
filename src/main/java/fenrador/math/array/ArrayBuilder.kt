package fenrador.math.array

/** An array of type [A] that grows as values are appended; [length] values of it are in use */
abstract class ArrayBuilder<A>(private var data: A) {
    var length = 0

    protected abstract fun sizeOf(array: A): Int

    protected abstract fun copyOf(array: A, size: Int): A

    protected abstract fun copy(source: A, destination: A, offset: Int)

    fun append(values: A) {
        val size = sizeOf(values)
        if (length + size > sizeOf(data)) data = copyOf(data, maxOf(sizeOf(data) * 2, length + size))
        copy(values, data, length)
        length += size
    }

    fun build(): A = copyOf(data, length)
}
