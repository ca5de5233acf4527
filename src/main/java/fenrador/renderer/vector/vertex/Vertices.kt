package fenrador.renderer.vector.vertex

/** Vertices laid out one after another in [data]; equal when their attributes and data are */
class Vertices(val attributes: VertexAttributes, val data: FloatArray) {
    val size get() = data.size / attributes.calculateVertexSize()

    override fun equals(other: Any?) =
        other is Vertices && attributes == other.attributes && data.contentEquals(other.data)

    override fun hashCode() = attributes.hashCode() * 31 + data.contentHashCode()
}
