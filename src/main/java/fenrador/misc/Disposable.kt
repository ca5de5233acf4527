/*
 * A single dispose operation that implementers define.
 */
package fenrador.misc

interface Disposable {
    fun dispose()
}
