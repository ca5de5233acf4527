/*
 * Holds a shader program handle with its source texts and looks up uniform locations by name.
 */
package fenrador.opengl.renderer.impl

import fenrador.opengl.glGetUniformLocation

class DeviceShader(val handle: Int, val vertexShader: String, val fragmentShader: String) {
	fun getLocation(name: String): Any? {
		return glGetUniformLocation(handle, name)
	}
}
