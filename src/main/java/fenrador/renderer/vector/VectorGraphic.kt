package fenrador.renderer.vector

import fenrador.math.quad_matrix.float32.Matrix3f
import fenrador.renderer.material.Material

/** [geometry] drawn with [material], placed in the world by [model] */
class VectorGraphic(val geometry: Geometry, val material: Material, val model: Matrix3f = Matrix3f.IDENTITY)
