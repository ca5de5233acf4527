/*
 * Draws a list of vector graphics per frame through a StateController and counts the work in a
 * statistic. Each graphic gets device data from GraphicDataProvider. Static buffers are drawn at
 * once, while dynamic geometry joins a pending batch that is drawn when the state changes, the
 * index limit is reached or the list ends. Light position and ambient colour are stored per call
 * and reapplied with every state.
 */
package fenrador.opengl.renderer

import fenrador.math.color.Color
import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.math.vector.float32.Vector3f
import fenrador.opengl.renderer.impl.GraphicDataProvider
import fenrador.opengl.renderer.impl.RenderState
import fenrador.renderer.vector.VectorGraphic

/** Draws frames of vector graphics: large geometry cached on the device, small geometry batched by vertex format. */
@ExperimentalUnsignedTypes
class OpenGlRenderer(val config: OpenGlRendererConfig) {
	val statistic = OpenGlRendererStatistic()
	private val stateController = StateController(config.textureConfig)
	private val graphicDataProvider = GraphicDataProvider(stateController, config)

	private var pending: RenderState? = null
	private var pendingIndices = 0
	private lateinit var lightPosition: Vector3f
	private lateinit var ambientColor: Color

	fun render(graphics: List<VectorGraphic>, projectionView: Matrix3f, lightPosition: Vector3f, ambientColor: Color) {
		this.lightPosition = lightPosition
		this.ambientColor = ambientColor
		val frame = statistic.current
		val cacheConfig = config.cacheConfig

		for (graphic in graphics) {
			val data = graphicDataProvider.get(stateController, graphic, frame.frameIndex) ?: continue
			val state = RenderState(graphic.model, projectionView * graphic.model, data.shader, graphic.material, data.buffer)
			val indices = graphic.geometry.indices

			if (data.buffer.isStatic) {
				// Drawing the pending batch first keeps draw order the same as list order.
				drawPending()
				applyState(state)
				stateController.setGeometry(data.buffer.data)
				draw(data.buffer)
				frame.static++
				continue
			}

			// With a limit of 6000 and 5700 pending, 600 more indices make 6300 and start a new
			// batch.
			val joinsBatch = cacheConfig.accumulateBatches && state == pending &&
				pendingIndices + indices.size <= cacheConfig.maxDrawBufferIndices
			if (!joinsBatch) drawPending()

			data.buffer.appendData(graphic.geometry.vertices.data, indices)
			pending = state
			pendingIndices += indices.size
		}
		// Draws whatever the last graphics left pending.
		drawPending()

		frame.dynamicBufferAmount = graphicDataProvider.dynamicBufferAmount
		frame.staticBufferAmount = graphicDataProvider.staticBufferAmount
		statistic.nextFrame()
	}

	private fun drawPending() {
		val state = pending ?: return
		applyState(state)
		state.buffer.uploadData(stateController)
		draw(state.buffer)
		state.buffer.reset()

		pending = null
		pendingIndices = 0
	}

	private fun applyState(state: RenderState) {
		stateController.setShader(state.controller)
		stateController.setLightPos(lightPosition)
		stateController.setAmbientColor(ambientColor)
		stateController.setMaterial(state.material)
		stateController.setTransform(state.model, state.projectionViewModel)
		statistic.current.states++
	}

	private fun draw(buffer: DeviceGeometryBuffer) {
		buffer.draw()
		// Every three indices count as one triangle, so 300 indices add 100.
		statistic.current.triangles += buffer.data.indicesAmount / 3
		statistic.current.batches++
	}
}
