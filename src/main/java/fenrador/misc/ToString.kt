package fenrador.misc

/** [value] padded with [fill] on the left to [length] characters */
fun toString(value: Int, length: Int, fill: Char): String = value.toString().padStart(length, fill)
