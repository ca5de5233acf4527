/*
 * Checks how TextureProvider maps material textures to device textures. Each Texture object gets
 * one cached GLTexture of the matching kind, and RGB rows upload tightly packed. Mipmaps are made
 * only when asked for, and textures the provider can't upload are refused. The test also checks
 * the GL values for the filter and wrap settings. Uploads are read from the lists that
 * RecordingGLES and RecordingGLES30 fill.
 */
package fenrador.opengl.renderer

import fenrador.opengl.renderer.texture.GLTexture
import fenrador.opengl.renderer.texture.GLTexture2D
import fenrador.opengl.renderer.texture.GLTexture2DArray
import fenrador.opengl.renderer.texture.GLTextureCube
import fenrador.renderer.material.Texture
import fenrador.renderer.material.Texture2D
import fenrador.renderer.material.Texture2DArray
import fenrador.renderer.material.TextureCube
import fenrador.renderer.material.TextureFilter
import fenrador.renderer.material.TextureSettings
import fenrador.renderer.material.TextureWrap
import fenrador.renderer.pixel_map.PixelCodec
import android.opengl.GLES30
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGLES::class, RecordingGLES30::class])
class TextureProviderTest {
    /**
     * A fresh provider for each test, so its cache starts empty.
     */
    private val provider = TextureProvider()

    @Before
    fun reset() = RecordingGLES.reset()

    @Test
    fun eachTextureGetsOneDeviceTextureOfItsKind() {
        val rgb = Texture2D(pixels(PixelCodec.RGB))
        val device = provider.getTexture(rgb) as GLTexture2D
        val rgba = provider.getTexture(Texture2D(pixels(PixelCodec.RGBA), TextureSettings(useMipMap = true))) as GLTexture2D
        val face = pixels(PixelCodec.RGBA)

        // Asking again for the same Texture2D object returns the cached device texture.
        assertSame(device, provider.getTexture(rgb))
        // A different texture gets its own handle.
        assertNotEquals(device.handle, rgba.handle)
        assertTrue(provider.getTexture(Texture2DArray(listOf(face, face))) is GLTexture2DArray)
        assertTrue(provider.getTexture(TextureCube(face, face, face, face, face, face)) is GLTextureCube)
    }

    @Test
    fun threeBytePixelsUploadAsTightRgbRowsAndMipmappedCubesGetMipmaps() {
        // 5 RGB pixels make 15-byte rows, which is not a multiple of 4, so the alignment of 1
        // matters.
        val rgb = pixels(PixelCodec.RGB, size = 5)

        provider.getTexture(Texture2D(rgb))
        provider.getTexture(Texture2DArray(listOf(rgb, rgb)))
        provider.getTexture(TextureCube(rgb, rgb, rgb, rgb, rgb, rgb, TextureSettings(useMipMap = true)))

        // 8 uploads: one for the 2D texture, one glTexImage3D for both array layers, and one for
        // each of the six cube faces.
        assertEquals(List(8) { listOf(GLES30.GL_RGB, 1) }, RecordingGLES.textureUploads)
        // Only the cube asked for mipmaps.
        assertEquals(listOf(GLES30.GL_TEXTURE_CUBE_MAP), RecordingGLES.mipmapTargets)
    }

    @Test
    fun unsupportedTexturesAreRefused() {
        val gray = Texture2D(pixels(PixelCodec.GRAY))
        val unequalLayers = Texture2DArray(listOf(pixels(PixelCodec.RGBA), pixels(PixelCodec.RGBA, size = 4)))

        // GRAY has one byte a pixel, outside the 3 or 4 that are supported.
        assertEquals("Unsupported bytesPerPixel: 1", assertThrows(Exception::class.java) { provider.getTexture(gray) }.message)
        // The layers are 2x2 and 4x4 pixels, so their sizes differ.
        assertThrows(Exception::class.java) { provider.getTexture(unequalLayers) }
        // A Texture of none of the known kinds.
        assertThrows(Exception::class.java) { provider.getTexture(object : Texture {}) }
    }

    @Test
    fun settingsMapToGlFiltersAndWraps() {
        // Four min filters, in the order of the two loops: LINEAR and NEAREST with mipmaps, then
        // both without.
        assertEquals(listOf(0x2703, 0x2700, 0x2601, 0x2600), listOf(true, false).flatMap { mipMap ->
            listOf(TextureFilter.LINEAR, TextureFilter.NEAREST).map { GLTexture.asGLMinFilter(it, mipMap) }
        })
        // The mag filter for NEAREST equals the non-mipmapped NEAREST min filter, even with mipMap
        // set to true.
        assertEquals(0x2600, GLTexture.asGLMagFilter(TextureFilter.NEAREST, true))
        assertEquals(listOf(0x812F, 0x2901), listOf(TextureWrap.CLAMP, TextureWrap.REPEAT).map { GLTexture.asGLWrap(it) })
    }
}
