/*
 * A marker interface with no members, shared by texture types.
 */
package fenrador.renderer.material

interface Texture
