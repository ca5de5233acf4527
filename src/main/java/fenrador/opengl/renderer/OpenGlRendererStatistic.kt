/*
 * Keeps a statistic for the current frame and the previous one.
 */
package fenrador.opengl.renderer

class OpenGlRendererStatistic {
	var frameIndex = 0L
	var current = FrameStatistic(frameIndex)

	var last = FrameStatistic(frameIndex)

	fun nextFrame() {
		last = current
		frameIndex++
		current = FrameStatistic(frameIndex)
	}
}
