/*
 * Wraps a geometry as a map key that matches only the very same geometry object, with its hash
 * computed once on first use.
 */
package fenrador.opengl.renderer.impl

import fenrador.renderer.vector.Geometry

data class GeometryKey(val geometry: Geometry) {
    /**
     * Computed on first use and not again, so later changes to the geometry do not change this
     * key's hash.
     */
    private val hashCodeCache: Int by lazy { geometry.hashCode() }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        return geometry === (other as GeometryKey).geometry
    }

    override fun hashCode(): Int = hashCodeCache
}
