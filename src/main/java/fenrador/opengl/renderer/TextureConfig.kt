package fenrador.opengl.renderer

/** What the renderer is told about textures; [StateController] hands it to the material binder. */
class TextureConfig
