/*
 * Mutable per-frame counters tagged with a frame index, and every counter starts at zero.
 */
package fenrador.opengl.renderer

class FrameStatistic(
        var frameIndex: Long,
        var triangles: Int = 0,
        var batches: Int = 0,
        var states: Int = 0,
        var static: Int = 0,
        var dynamicBufferAmount: Int = 0,
        var staticBufferAmount: Int = 0,
)
