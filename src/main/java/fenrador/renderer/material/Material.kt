/*
 * A marker interface with no members for anything usable as a material.
 */
package fenrador.renderer.material

interface Material
