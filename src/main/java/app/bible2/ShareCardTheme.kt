package app.bible2

/** Share-card look, stored by [key] in pref share_card_theme ("xuan" is the default and the only key in the tree). */
enum class ShareCardTheme(val key: String) {
    XUAN("xuan");

    companion object {
        /** The theme stored under [key]; an unknown key gives the default. */
        fun fromKey(key: String): ShareCardTheme = entries.firstOrNull { it.key == key } ?: XUAN
    }
}
