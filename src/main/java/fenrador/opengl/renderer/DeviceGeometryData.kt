/*
 * Wraps one OpenGL vertex array object with a vertex buffer and an index buffer for triangles
 * built from interleaved float attributes. The constructor creates the GL objects and records the
 * attribute layout in the vertex array once, so later uploads only replace buffer contents.
 * uploadData fills the buffers and stores the counts, and draw issues a triangle draw from those
 * counts. reset only zeroes the counts, so nothing is drawn until the next upload and no device
 * memory is released.
 */
package fenrador.opengl.renderer

import fenrador.misc.Disposable
import fenrador.opengl.GL_ARRAY_BUFFER
import fenrador.opengl.GL_DYNAMIC_DRAW
import fenrador.opengl.GL_ELEMENT_ARRAY_BUFFER
import fenrador.opengl.GL_FLOAT
import fenrador.opengl.GL_STATIC_DRAW
import fenrador.opengl.GL_TRIANGLES
import fenrador.opengl.GL_UNSIGNED_INT
import fenrador.opengl.glBindBuffer
import fenrador.opengl.glBindVertexArray
import fenrador.opengl.glBufferData
import fenrador.opengl.glDeleteBuffers
import fenrador.opengl.glDeleteVertexArrays
import fenrador.opengl.glDrawArrays
import fenrador.opengl.glDrawElements
import fenrador.opengl.glEnableVertexAttribArray
import fenrador.opengl.glGenBuffer
import fenrador.opengl.glGenVertexArray
import fenrador.opengl.glVertexAttribPointer
import fenrador.opengl.renderer.impl.VertexAttributeLayout
import fenrador.renderer.vector.vertex.ColorFormat
import fenrador.renderer.vector.vertex.VertexAttributes

/** Minimal buffer in device packed by indexed primitives with fixed vertex attributes.
 * [useIndices] is set on upload when indices are given
 * */
class DeviceGeometryData(val attributes: VertexAttributes) : Disposable {
    private val vertexBufferId: Int
    private val indexBufferId: Int

    private val vaoId: Int

    /**
     * Floats per vertex, used both as the attribute stride and to turn uploaded float counts into
     * vertex counts.
     */
    val vertexSize = attributes.calculateVertexSize()

    var isDisposed = false
        private set

    /**
     * Chosen at each upload from whether an index array was given; it decides between indexed and
     * plain drawing.
     */
    private var useIndices = false
    var verticesAmount = 0
        private set
    var indicesAmount = 0
        private set

    init {
        vertexBufferId = glGenBuffer()
        indexBufferId = glGenBuffer()
        vaoId = glGenVertexArray()

        // Both must be bound before glVertexAttribPointer so that the pointers are recorded in
        // this vertex array and refer to this vertex buffer.
        glBindVertexArray(vaoId)
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId)


        // Running offset in floats, so each enabled attribute starts where the previous one ended,
        // in the fixed order below.
        var offset = 0

        if (attributes.hasPosition2) {
            offset += appendAttribute(VertexAttributeLayout.POSITION2, offset)
        }
        if (attributes.hasTextureCoord) {
            offset += appendAttribute(VertexAttributeLayout.TEXTURE_COORD, offset)
        }
        if (attributes.hasTangent) {
            offset += appendAttribute(VertexAttributeLayout.TANGENT, offset)
        }

        if (attributes.hasPosition3) {
            offset += appendAttribute(VertexAttributeLayout.POSITION3, offset)
        }

        // Three- and four-channel formats each share one layout regardless of channel order; other
        // formats add no color attribute.
        if (attributes.color == ColorFormat.BGR || attributes.color == ColorFormat.RGB) {
            offset += appendAttribute(VertexAttributeLayout.COLOR3, offset)
        }
        if (attributes.color == ColorFormat.BGRA || attributes.color == ColorFormat.RGBA) {
            offset += appendAttribute(VertexAttributeLayout.COLOR4, offset)
        }
    }

    /**
     * For example, with vertexSize 5 and offset 2, the stride is 20 bytes and the offset is 8
     * bytes; the size in floats is returned so the caller can advance.
     */
    private fun appendAttribute(vertexAttribute: VertexAttributeLayout, offset:Int) : Int {
        val size = vertexAttribute.size
        val layoutIndex = vertexAttribute.layout

        glEnableVertexAttribArray(layoutIndex)
        glVertexAttribPointer(layoutIndex, size, GL_FLOAT, false, vertexSize * Float.SIZE_BYTES, offset * Float.SIZE_BYTES)
        return size
    }


    override fun dispose() {
        glDeleteVertexArrays(intArrayOf(vaoId))
        glDeleteBuffers(intArrayOf(vertexBufferId, indexBufferId))
        isDisposed = true
    }

    fun bind() {
        glBindVertexArray(vaoId)
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId)
        if (useIndices) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBufferId)
        }

    }

    /**
     * Only the counts change; buffer contents and useIndices stay until the next upload.
     */
    fun reset() {
        verticesAmount = 0
        indicesAmount = 0
    }

    /**
     * glBufferData writes to whichever buffers are bound, so this relies on setGeometry(this)
     * leaving this object's buffers bound.
     */
    fun uploadData(stateController: StateController, vertices: FloatArray, indices: UIntArray?, isStatic: Boolean) {
        useIndices = (indices != null)

        stateController.setGeometry(this)

        val glUsageFlag = if (isStatic) GL_STATIC_DRAW else GL_DYNAMIC_DRAW
        glBufferData(GL_ARRAY_BUFFER, vertices, glUsageFlag)


        if (indices != null) {
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, indices, glUsageFlag)
            indicesAmount = indices.size
        } else {
            indicesAmount = 0
        }


        // For example, 30 floats with vertexSize 5 give 6 vertices, and integer division drops any
        // partial trailing vertex.
        verticesAmount = vertices.size / vertexSize
    }

    /**
     * Assumes this object is already bound, and draws nothing when the relevant count is zero.
     */
    fun draw() {
        if (useIndices && indicesAmount > 0) {
            glDrawElements(GL_TRIANGLES, indicesAmount, GL_UNSIGNED_INT, 0)
        } else if (verticesAmount > 0) {
            glDrawArrays(GL_TRIANGLES, 0, verticesAmount)
        }
    }

    companion object {
        /**
         * The vertex array is unbound first, because unbinding the element buffer while it is
         * bound would detach the index buffer from it.
         */
        fun unbind() {
            glBindVertexArray(0)

            glBindBuffer(GL_ARRAY_BUFFER, 0)
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0)
        }
    }
}
