package app.picker

// Every kind maps the same way: the item at the index, passed through transform.
class IndexedItemMapper(
    val transform: (Any?) -> Any?,
    val items: List<*>,
    val kind: Int
) : (Int) -> Any? {
    /**
     * index must lie within items, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = transform(items[index])
}
