/*
 * Tracks the bound shader, material, transform and geometry so that repeated set calls with an
 * equal value skip GL work. setShader has to come first, because setMaterial and setTransform
 * return early while no controller is current.
 */
package fenrador.opengl.renderer

import fenrador.math.color.Color
import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.math.vector.float32.Vector3f
import fenrador.opengl.glUseProgram
import fenrador.opengl.renderer.impl.MaterialBinder
import fenrador.opengl.renderer.shader.ShaderController
import fenrador.renderer.material.Material

class StateController(textureConfig: TextureConfig) {
	private var controller: ShaderController? = null
	private var geometry: DeviceGeometryData? = null
	private var material: Material? = null
	private var model = Matrix3f.IDENTITY
	private var projectionViewModel = Matrix3f.IDENTITY
	private val materialBinder = MaterialBinder(textureConfig)

	fun setShader(value: ShaderController?) {
		if (controller == value) return
		controller = value

		// This runs after controller is replaced. With a non-null shader it unbinds the old
		// material, and dropTransform resets the matrices so the next setTransform uploads.
		setMaterial(null)
		dropTransform()

		if (value != null) {
			value.shader.bind()
		} else {
			glUseProgram(0)
		}
	}

	fun dropTransform() {
		model = Matrix3f.IDENTITY
		projectionViewModel = Matrix3f.IDENTITY
	}

	fun setMaterial(value: Material?) {
		val controller = controller ?: return

		if (material == value) return
		material = value

		if (value != null) {
			materialBinder.setupMaterialAttributes(controller, value)
		} else {
			materialBinder.unbind()
		}
	}

	fun setTransform(model: Matrix3f, projectionViewModel: Matrix3f) {
		val controller = controller ?: return

		// The skip is decided by projectionViewModel alone; when it matches, model is not uploaded
		// either. Uniforms absent from this shader variant are null and are skipped.
		if (this.projectionViewModel == projectionViewModel) return
		this.projectionViewModel = projectionViewModel
		this.model = model

		controller.uProjectionViewModel?.set(projectionViewModel)
		controller.uModel?.set(model)
	}

	fun setGeometry(value: DeviceGeometryData?) {
		if (geometry == value) return
		geometry = value

		if (value != null) {
			value.bind()
		} else {
			DeviceGeometryData.unbind()
		}
	}

	/**
	 * Not cached: this uploads on every call and does nothing without a shader.
	 */
	fun setLightPos(lightPosition:Vector3f) {
		controller?.uLightPos?.set(lightPosition)
	}

	fun setAmbientColor(ambientColor:Color) {
		controller?.uAmbientColor?.set(ambientColor.toColorCode().toColor3f())
	}
}
