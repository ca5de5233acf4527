/*
 * Drives OpenGlRenderer through RecordingGLES and checks what reaches GL in each frame: uniform
 * values, uploaded index lists, shader defines and the FrameStatistic of the finished frame. Each
 * test renders VectorGraphics built with quad, mesh and pixels, often after changing cache or
 * shader options in config. It then compares the recorded data with values worked out from the
 * geometry. RecordingGLES keeps its records in static lists, so reset clears them before each
 * test.
 */
package fenrador.opengl.renderer

import fenrador.exp.TileMapMaterial
import fenrador.exp.TileSmooth
import fenrador.math.color.float32.Color4f
import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.math.vector.float32.Vector2f
import fenrador.math.vector.float32.Vector3f
import fenrador.renderer.material.SimpleMaterial
import fenrador.renderer.material.Texture2D
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.pixel_map.PixelCodec
import fenrador.renderer.vector.Geometry
import fenrador.renderer.vector.VectorGraphic
import fenrador.renderer.vector.vertex.ColorFormat
import fenrador.renderer.vector.vertex.VertexAttributes
import fenrador.renderer.vector.vertex.Vertices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGLES::class])
class OpenGlRendererTest {
    /**
     * Shared with the renderer; tests change its options before a render or between renders.
     */
    private val config = OpenGlRendererConfig()
    /**
     * Lazy, so the renderer is built inside the test body, after reset has run.
     */
    private val renderer by lazy { OpenGlRenderer(config) }
    /**
     * A column-major scale by 2 with no translation, which makes the combined matrix easy to
     * predict.
     */
    private val projectionView = Matrix3f(floatArrayOf(2f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 1f))
    private val red = SimpleMaterial(Color4f(1f, 0f, 0f))
    /**
     * An alias of the recording map; reset clears that map in place, so the alias stays valid.
     */
    private val uniforms = RecordingGLES.uniforms
    private val texturedQuad = quad(VertexAttributes(hasTextureCoord = true, hasTangent = true))

    @Before
    fun reset() = RecordingGLES.reset()

    /**
     * statistic.last holds the frame just finished. The light (1,2,3) and the ambient colour are
     * fixed so that the uniform checks can compare against them.
     */
    private fun render(vararg graphics: VectorGraphic): FrameStatistic {
        renderer.render(graphics.toList(), projectionView, Vector3f(1f, 2f, 3f), Color4f(0.2f, 0.4f, 0.6f))
        return renderer.statistic.last
    }

    /**
     * Collects the name of each #define in the most recently recorded shader source.
     */
    private fun defines() = Regex("#define (\\w+)").findAll(RecordingGLES.shaderSources.last()).map { it.groupValues[1] }.toSet()

    @Test
    fun drawsAGraphicWithItsTransformLightAndAmbient() {
        // Projection-view times model: scale 2 times a translation of (3,4) puts (6,8) in the last
        // column.
        val frame = render(VectorGraphic(quad(), red, translation(3f, 4f)))

        assertEquals(2, frame.triangles)
        // The single index upload holds the quad's six indices, which form two triangles.
        assertEquals(listOf(0, 1, 2, 2, 3, 0), RecordingGLES.uploadedIndices.single())
        assertEquals(listOf(1f, 0f, 0f, 0f, 1f, 0f, 3f, 4f, 1f), uniforms["uModel"])
        assertEquals(listOf(2f, 0f, 0f, 0f, 2f, 0f, 6f, 8f, 1f), uniforms["uProjectionViewModel"])
        assertEquals(listOf(1f, 2f, 3f), uniforms["uLightPos"])
        // The ambient colour goes out as three floats; its alpha is not among them.
        assertEquals(listOf(0.2f, 0.4f, 0.6f), uniforms["uAmbientColor"])
    }

    @Test
    fun equalStatesShareOneDrawWithShiftedIndices() {
        // The second quad's indices are offset by the first quad's 4 vertices, so 0,1,2,2,3,0
        // becomes 4,5,6,6,7,4.
        val frame = render(VectorGraphic(quad(), red), VectorGraphic(quad(x = 1f), red))

        assertEquals(1, frame.batches)
        assertEquals(listOf(0, 1, 2, 2, 3, 0, 4, 5, 6, 6, 7, 4), RecordingGLES.uploadedIndices.single())
    }

    @Test
    fun aBatchEndsOnAnotherStateAtTheIndexLimitAndWithoutAccumulation() {
        // A different model matrix is a different state, so the two quads can't share a batch.
        assertEquals(2, render(VectorGraphic(quad(), red), VectorGraphic(quad(), red, translation(1f, 0f))).batches)

        // The two quads joined would need 12 indices, one more than the limit of 11.
        config.cacheConfig.maxDrawBufferIndices = 11
        assertEquals(2, render(VectorGraphic(quad(), red), VectorGraphic(quad(), red)).batches)

        config.cacheConfig.maxDrawBufferIndices = 12
        // 12 indices fit the limit, but with accumulation off each graphic gets its own batch.
        config.cacheConfig.accumulateBatches = false
        assertEquals(2, render(VectorGraphic(quad(), red), VectorGraphic(quad(), red)).batches)
    }

    @Test
    fun largeGeometryIsUploadedOnceAndDrawnAgain() {
        // 1002 indices make 334 triangles; the geometry is uploaded in the first frame and only
        // drawn in the second.
        val graphic = VectorGraphic(mesh(1002), red)
        render(graphic)
        val second = render(graphic)

        assertEquals(1, RecordingGLES.uploadedIndices.size)
        assertEquals(334, second.triangles)
        assertEquals(1, second.static)
    }

    @Test
    fun staleStaticBuffersAreDisposedPastTheLimit() {
        // A quad's 6 indices now qualify for a static buffer, while two quads would hold 12
        // indices, above the total of 10.
        config.cacheConfig.staticConfig.apply { itemMinIndices = 6; summaryIndicesMax = 10; summaryIndicesMin = 0 }
        val first = VectorGraphic(quad(), red)
        val second = VectorGraphic(quad(x = 1f), red)

        render(first)
        // Both quads still hold static buffers in the second frame.
        assertEquals(2, render(second).staticBufferAmount)
        // In the third frame the total of 12 exceeds 10, and the buffer of the first quad, unused
        // since the first frame, is gone.
        assertEquals(1, render(second).staticBufferAmount)
        render(first)
        // Drawing the first quad again uploads it a third time, after the first quad and the
        // second.
        assertEquals(3, RecordingGLES.uploadedIndices.size)
    }

    @Test
    fun frameStatisticCountsTheFinishedFrame() {
        // At 12 indices only mesh(12) qualifies for a static buffer, so the quads stay dynamic.
        config.cacheConfig.staticConfig.itemMinIndices = 12
        val empty = Geometry(Vertices(VertexAttributes(), FloatArray(0)), UIntArray(0))
        val coloured = quad(VertexAttributes(color = ColorFormat.RGBA))

        val frame = render(
            VectorGraphic(quad(), red), VectorGraphic(empty, red), VectorGraphic(mesh(12), red), VectorGraphic(coloured, red)
        )

        assertEquals(0L, frame.frameIndex)
        // Triangles are 2 + 0 + 4 + 2 = 8, with the empty geometry adding none; static is 1, for
        // mesh(12).
        assertEquals(listOf(8, 3, 3, 1, 2, 1), with(frame) {
            listOf(triangles, batches, states, static, dynamicBufferAmount, staticBufferAmount)
        })
        // After render, the current statistic already belongs to the next frame, index 1.
        assertEquals(1L, renderer.statistic.current.frameIndex)
    }

    @Test
    fun aVariantDefinesTheMaterialAndVertexColour() {
        // A three-channel vertex colour adds VERTEX_COLOR3 next to VERTEX_COLOR.
        render(VectorGraphic(quad(VertexAttributes(color = ColorFormat.BGR)), red))

        assertEquals(setOf("MATERIAL_COLOR", "VERTEX_COLOR", "VERTEX_COLOR3"), defines())
        // The source opens with the header from ShaderFactory.setup, followed directly by the
        // defines.
        assertTrue(RecordingGLES.shaderSources.last().startsWith("#version 300 es\nprecision highp float;\n#define"))
    }

    @Test
    fun aTileMapWithGridAndTheConfigDefineTheirParts() {
        // Each option enabled here adds a CONFIG_ define.
        config.gammaCorrection = true
        config.discardAlpha = true
        val tiles = Texture2DArray(listOf(pixels(PixelCodec.RGBA), pixels(PixelCodec.RGBA)))
        render(VectorGraphic(texturedQuad, TileMapMaterial(Texture2D(pixels(PixelCodec.RGBA)), tiles, TileSmooth.NONE, gird = true)))

        // The sets must match exactly, so no other define may appear; for example, there is no
        // VERTEX_COLOR for a quad without colour.
        assertEquals(setOf(
            "CONFIG_DISCARD_ALPHA", "CONFIG_GAMMA_CORRECTION", "MATERIAL_TILE_MAP", "MATERIAL_TILE_GIRD",
            "MATERIAL_TEXTURE_ARRAY", "MATERIAL_NORMAL", "VERTEX_TEXTURE_COORD"
        ), defines())
    }

    @Test
    fun materialsSetTheirColourTexturesAndTileMode() {
        val albedo = Texture2D(pixels(PixelCodec.RGBA))
        render(VectorGraphic(texturedQuad, SimpleMaterial(Color4f(1f, 0.5f, 0f, 0.25f), albedo)))
        assertEquals(listOf(1f, 0.5f, 0f, 0.25f), uniforms["uMaterialColor"])
        // A sampler uniform holds a texture unit, here unit 0.
        assertEquals(listOf(0), uniforms["uAlbedoTexture"])

        val tiles = Texture2DArray(listOf(pixels(PixelCodec.RGBA), pixels(PixelCodec.RGBA)))
        render(VectorGraphic(texturedQuad, TileMapMaterial(albedo, tiles, TileSmooth.SMOOTHEST, Vector2f(2f, 3f))))
        // The two textures take units 0 and 1, and SMOOTHEST is sent as 2.
        assertEquals(listOf(0, 1, 2), listOf("uTextureArray", "uTileMapTexture", "uTileSmoothMode").map { uniforms[it]!!.single() })
        // The texture scale (2,3) goes out as two floats.
        assertEquals(listOf(2f, 3f), uniforms["uTexScale"])
    }
}
