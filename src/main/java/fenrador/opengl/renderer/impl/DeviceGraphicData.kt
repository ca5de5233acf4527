/*
 * Pairs a vector graphic with the shader and device geometry buffer chosen for it; dispose marks
 * it disposed and disposes that buffer.
 */
package fenrador.opengl.renderer.impl

import fenrador.misc.Disposable
import fenrador.opengl.renderer.DeviceGeometryBuffer
import fenrador.opengl.renderer.shader.ShaderController
import fenrador.renderer.vector.VectorGraphic

class DeviceGraphicData(val graphic: VectorGraphic, val shader: ShaderController, val buffer: DeviceGeometryBuffer) : Disposable {
	var isDisposed = false
		private set

	override fun dispose() {
		isDisposed = true
		buffer.dispose()
	}
}
