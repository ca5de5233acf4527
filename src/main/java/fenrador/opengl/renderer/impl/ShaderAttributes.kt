/*
 * Flags which material and vertex color inputs a shader variant uses; every flag defaults to
 * false.
 */
package fenrador.opengl.renderer.impl

data class ShaderAttributes(
    val hasMaterialColor:Boolean = false,
    val hasMaterialAlbedoMap:Boolean = false,
    val hasMaterialTileMap:Boolean = false,
    val hasMaterialTileGird:Boolean = false,
    val hasMaterialTextureArray:Boolean = false,
    val hasMaterialNormal:Boolean = false,
    val hasMaterialNormalMap:Boolean = false,
    val hasMaterialSpecularMap:Boolean = false,
    val hasVertexColor3: Boolean = false,
    val hasVertexColor4: Boolean = false,
) {
    /**
     * True when either the three- or four-component vertex color flag is set.
     */
    val hasVertexColor get() = hasVertexColor3 || hasVertexColor4
}
