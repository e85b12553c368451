package app.bible

import app.bible.ui.readJsonOrDefault
import app.bible.ui.writeTextAtomically
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Reads this file as a JSON array through [readJsonOrDefault]; a missing, blank or corrupt file gives [default]. */
internal fun <T> File.readJsonOrDefault(default: () -> T, parse: (JSONArray) -> T): T =
    readJsonOrDefault(this, { text -> parse(JSONArray(text)) }, default)

/** [writeTextAtomically] in receiver form; true when the file was replaced. */
internal fun File.writeTextAtomically(text: String): Boolean = writeTextAtomically(this, text)

/** Maps the object elements; non-object elements and null results are skipped. */
internal fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T?): List<T> =
    (0 until length()).mapNotNull { i -> optJSONObject(i)?.let(transform) }

/** Maps the elements read as strings. */
internal fun <T> JSONArray.mapStrings(transform: (String) -> T): List<T> =
    (0 until length()).map { i -> transform(optString(i)) }
