package fenrador.renderer.vector

import fenrador.renderer.vector.vertex.Vertices

/** Indexed triangles; equal when their vertices and indices are */
class Geometry(val vertices: Vertices, val indices: UIntArray) {
    override fun equals(other: Any?) =
        other is Geometry && vertices == other.vertices && indices.contentEquals(other.indices)

    override fun hashCode() = vertices.hashCode() * 31 + indices.contentHashCode()
}
