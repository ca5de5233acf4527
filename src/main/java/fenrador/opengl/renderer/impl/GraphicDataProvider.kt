/*
 * Turns a vector graphic into device data for drawing. Geometry with enough indices is uploaded
 * once and cached per geometry object, while smaller geometry shares one buffer per vertex
 * attribute layout. Static buffers record the last frame they were used in; once the total cached
 * index count passes a maximum, buffers unused since before the previous frame are disposed until
 * the count falls to a minimum. Every result pairs the buffer with a shader chosen for the
 * attribute layout and material.
 */
package fenrador.opengl.renderer.impl

import fenrador.opengl.renderer.DeviceGeometryBuffer
import fenrador.opengl.renderer.DeviceGeometryData
import fenrador.opengl.renderer.OpenGlRendererConfig
import fenrador.opengl.renderer.ShaderProvider
import fenrador.opengl.renderer.StateController
import fenrador.opengl.renderer.StaticCacheConfig
import fenrador.renderer.vector.Geometry
import fenrador.renderer.vector.VectorGraphic
import fenrador.renderer.vector.vertex.VertexAttributes

@ExperimentalUnsignedTypes
class GraphicDataProvider(val stateController: StateController, val config: OpenGlRendererConfig) {
	private val staticConfig: StaticCacheConfig = config.cacheConfig.staticConfig

	private val shaderProvider = ShaderProvider(config)

	/**
	 * Dynamic buffers are created empty here and reused by every graphic with the same attribute
	 * layout.
	 */
	private val cacheDynamicBuffer = mutableMapOf<VertexAttributes, DeviceGeometryBuffer>()

	//	static will dispose if left cache size.
	private val cacheStaticGeometry = mutableMapOf<Geometry, DeviceGeometryBuffer>()

	/**
	 * Running total of indices held by static buffers, compared against summaryIndicesMax and
	 * summaryIndicesMin to start and stop eviction.
	 */
	private var cachedIndices = 0

	val dynamicBufferAmount: Int get() = cacheDynamicBuffer.size
	val staticBufferAmount: Int get() = cacheStaticGeometry.size

	fun get(stateController: StateController, graphic: VectorGraphic, frameIndex: Long): DeviceGraphicData? {
		val geometry = graphic.geometry

		val vertices = geometry.vertices
		// Empty vertices or empty indices give null, so there is nothing to draw.
		if (vertices.size == 0) return null
		val indices = geometry.indices
		if (indices.isEmpty()) return null

		val vertexAttributes = vertices.attributes


		// For example, with itemMinIndices 600, a 600-index geometry is static and a 599-index one
		// is dynamic.
		val isStatic = staticConfig.using && indices.size >= staticConfig.itemMinIndices


		if (isStatic) {
			val buffer = cacheStaticGeometry.getOrPut(geometry) {
				val geometryData = createDeviceGeometryData(vertexAttributes)
				geometryData.uploadData(stateController, vertices.data, indices, true)
				cachedIndices += geometryData.indicesAmount
				DeviceGeometryBuffer(geometryData, true)
			}
			buffer.lastFrame = frameIndex
			clearDeprecatedCache(frameIndex)

			return createDeviceGraphicData(graphic, buffer)
		} else {
			val buffer = cacheDynamicBuffer.getOrPut(vertexAttributes) {
				DeviceGeometryBuffer(createDeviceGeometryData(vertexAttributes), false)
			}
			return createDeviceGraphicData(graphic, buffer)
		}
	}


	private fun clearDeprecatedCache(frameIndex: Long) {
		if (cachedIndices <= staticConfig.summaryIndicesMax) return

		// Keeps buffers used in this frame or the previous one; with frameIndex 10, lastFrame 9
		// stays and 8 is evicted, and the buffer just stamped is never removed.
		val deprecated = cacheStaticGeometry.filter { it.value.lastFrame < frameIndex - 1  }

		deprecated.forEach { (key, buffer) ->
			buffer.dispose()
			cacheStaticGeometry.remove(key)
			cachedIndices -= buffer.data.indicesAmount

			// This return leaves clearDeprecatedCache itself, stopping eviction as soon as the
			// total is at or below the minimum.
			if (cachedIndices <= staticConfig.summaryIndicesMin) return
		}
	}

	private fun createDeviceGeometryData(vertexAttributes: VertexAttributes): DeviceGeometryData {
		stateController.setGeometry(null)
		return DeviceGeometryData(vertexAttributes)
	}

	private fun createDeviceGraphicData(graphic: VectorGraphic, buffer: DeviceGeometryBuffer): DeviceGraphicData {
		val shader = shaderProvider.getOrCreate(buffer.data.attributes, graphic.material)
		return DeviceGraphicData(graphic, shader, buffer)
	}
}
