package app.book

// -- 词典 --

data class CbolDictEntry(val code: String, val isOldTestament: Boolean, val isMorph: Boolean,
                     val headerLine: String,
                     val originalWord: String,      // 原词
                     val etymologyOrRoot: String,   // 词源/词根
                     val kjvUsage: String,          // KJV释义
                     val posLabel: String, val senses: List<CbolSenseLine>,
                     val rawText: String,
                     val crossRefCodes: List<String>,
                     val crossRefTestaments: Map<String, String>
)
