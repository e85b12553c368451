package app.narration

/**
 * Where the outside services live. The one setting, the JVM system property "bible.standin"
 * ("<http base> <ws base>", set by the local stand-in server in stubs/), points every host at this
 * machine: narration packs under {http base}/{packId}/, the speech socket under {ws base}/.
 * Unset, the real hosts are used.
 */
object Hosts {
    const val PROPERTY = "bible.standin"

    private fun bases(): List<String>? = System.getProperty(PROPERTY)?.split(' ')?.takeIf { it.size == 2 }

    /** [real], or {http base}/[path] while the stand-in is set. */
    fun http(path: String, real: String): String = bases()?.let { it[0] + "/" + path } ?: real

    /** [real], or {ws base}/[path] while the stand-in is set. */
    fun ws(path: String, real: String): String = bases()?.let { it[1] + "/" + path } ?: real
}
