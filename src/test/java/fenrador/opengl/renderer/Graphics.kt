package fenrador.opengl.renderer

import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.renderer.pixel_map.PixelBytes
import fenrador.renderer.pixel_map.PixelCodec
import fenrador.renderer.pixel_map.PixelMap
import fenrador.renderer.vector.Geometry
import fenrador.renderer.vector.vertex.VertexAttributes
import fenrador.renderer.vector.vertex.Vertices

// Graphics data for the tests and the example, as a game would build it.

/** A unit quad at [x]: two triangles, its position first, the other attributes filled from its corners */
fun quad(attributes: VertexAttributes = VertexAttributes(), x: Float = 0f) = Geometry(
    Vertices(attributes, listOf(0f, 1f, 1f, 0f).zip(listOf(0f, 0f, 1f, 1f)).flatMap { (u, v) ->
        listOf(x + u, v) + List(attributes.calculateVertexSize() - 2) { if (it % 2 == 0) u else v }
    }.toFloatArray()),
    uintArrayOf(0u, 1u, 2u, 2u, 3u, 0u)
)

/** Separate triangles, one vertex for each of its [indices] */
fun mesh(indices: Int) = Geometry(
    Vertices(VertexAttributes(), FloatArray(indices * 2) { it.toFloat() }),
    UIntArray(indices) { it.toUInt() }
)

/**
 * Bytes count up from 0: 2x2 RGBA gives 16 bytes, 0 to 15. Larger maps wrap past 255.
 */
fun pixels(codec: PixelCodec, size: Int = 2) =
    PixelMap(size, size, codec, PixelBytes(UByteArray(size * size * codec.bytesPerPixel) { it.toUByte() }))

/**
 * Column-major, so the offset sits in the third column: translation(3, 4) ends in 3, 4, 1.
 */
fun translation(x: Float, y: Float) = Matrix3f(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, x, y, 1f))
