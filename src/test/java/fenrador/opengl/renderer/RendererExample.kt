/*
 * Builds four graphics that together use a plain colour, vertex colour, an albedo texture, a tile
 * map and a 1200-index mesh. It renders the same list twice with one renderer so that the printed
 * statistics of the two frames can be compared.
 */
package fenrador.opengl.renderer

import fenrador.exp.TileMapMaterial
import fenrador.exp.TileSmooth
import fenrador.math.color.float32.Color4f
import fenrador.math.vector.float32.Vector3f
import fenrador.renderer.material.SimpleMaterial
import fenrador.renderer.material.Texture2D
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.pixel_map.PixelCodec
import fenrador.renderer.vector.VectorGraphic
import fenrador.renderer.vector.vertex.ColorFormat
import fenrador.renderer.vector.vertex.VertexAttributes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Example, outside the default test run: draws two frames under Robolectric's GLES and prints their statistics.
 * Run it with `mvn -q test -Dtest=RendererExample`. */
@RunWith(RobolectricTestRunner::class)
class RendererExample {
    @Test
    fun renderTwoFrames() {
        val renderer = OpenGlRenderer(OpenGlRendererConfig())
        val textured = VertexAttributes(hasTextureCoord = true, hasTangent = true)
        // A tile map over two 16x16 layers, with SMOOTHEST smoothing and gird set to true.
        val tiles = TileMapMaterial(
            Texture2D(pixels(PixelCodec.RGBA, size = 8)),
            Texture2DArray(listOf(pixels(PixelCodec.RGBA, size = 16), pixels(PixelCodec.RGBA, size = 16))),
            TileSmooth.SMOOTHEST,
            gird = true
        )
        // Each graphic is moved along x or y so that none overlap; the mesh gives 1200 / 3 = 400
        // triangles.
        val graphics = listOf(
            VectorGraphic(quad(VertexAttributes(color = ColorFormat.RGBA)), SimpleMaterial(Color4f(1f, 0.5f, 0f))),
            VectorGraphic(quad(textured), SimpleMaterial(albedoMap = Texture2D(pixels(PixelCodec.RGBA))), translation(2f, 0f)),
            VectorGraphic(quad(textured), tiles, translation(4f, 0f)),
            VectorGraphic(mesh(1200), SimpleMaterial(Color4f(0.2f, 0.6f, 1f)), translation(0f, 2f)),
        )

        repeat(2) {
            // translation(-0.5, -0.5) serves as the projection-view matrix, with the light at
            // (0,0,5) and a 0.1 grey ambient.
            renderer.render(graphics, translation(-0.5f, -0.5f), Vector3f(0f, 0f, 5f), Color4f(0.1f, 0.1f, 0.1f))
            // statistic.last is the frame just rendered: index 0 on the first pass, 1 on the
            // second.
            with(renderer.statistic.last) {
                println(
                    "frame $frameIndex: $triangles triangles, $batches batches, $states states, $static static draws, " +
                        "$dynamicBufferAmount dynamic and $staticBufferAmount static buffers"
                )
            }
        }
    }
}
