package fenrador.math.quad_matrix.float32

/** 4x4 matrix, [data] in column-major order as OpenGL takes it */
class Matrix4f(val data: FloatArray)
