package fenrador.opengl.renderer

import fenrador.math.array.float32.FloatArrayBuilder
import fenrador.math.array.float32.UIntArrayBuilder
import fenrador.misc.Disposable

/** Buffer in the device packed by indexed primitives with fixed vertex attributes.
 * Appended indices are shifted by the number of vertices already collected:
 * for example, if n vertices are collected, index i becomes i + n
 * */
class DeviceGeometryBuffer(val data: DeviceGeometryData, val isStatic: Boolean) : Disposable {
    private val indicesBuilder = UIntArrayBuilder()
    private val verticesBuilder = FloatArrayBuilder()
    var lastFrame = 0L

    override fun dispose() {
        data.dispose()
    }

    fun appendData(nextVertices: FloatArray, nextIndices: UIntArray) {
        // Counts whole vertices already collected; with vertexSize 5 and 15 floats, the offset is
        // 3.
        val indexOffset = verticesBuilder.length / data.vertexSize

        verticesBuilder.append(nextVertices)
        // The shift lets each chunk's local indices reach its own vertices after concatenation.
        indicesBuilder.append(nextIndices.map { it + indexOffset.toUInt() }.toUIntArray())
    }

    /** Make empty */
    fun reset() {
        indicesBuilder.length = 0
        verticesBuilder.length = 0

        data.reset()
    }

    /** Write data on device. */
    fun uploadData(stateController: StateController) {
        // Indices are always passed, so this data draws indexed; the static flag is passed as
        // false.
        data.uploadData(stateController, verticesBuilder.build(), indicesBuilder.build(), false)
    }

    fun draw() {
        data.draw()
    }
}
