/*
 * Performs one network check selected by probeType and returns its result to an executor. Types 0
 * and 1 and the default branch each look up the country code of the current IP from a different
 * service, and each throws when it gets nothing. Type 2 races the default branch, type 0 and type
 * 1, and falls back to a fourth service. Type 3 reads a trace location. Types 4 and 5 send HEAD
 * requests and return a Pair of reachability and elapsed milliseconds.
 */
package app.bible

import android.util.Log
import app.narration.Hosts
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ProbeTask(i: Int) : Callable<Any?> {
    val probeType: Int = i

    override fun call(): Any? {
        val bool: Boolean
        val str: String?
        var obj: Any? = null
        when (this.probeType) {
            0 -> {
                val it = RegionDetector.fetchText(3500, Hosts.http("api.country.is/", "https://api.country.is/"))
                str = if (it != null && !it.isBlank()) {
                    runCatching { RegionDetector.normalizeCountry(JSONObject(it).optString("country")) }.getOrNull()
                } else null
                if (str != null) {
                    obj = str
                }
                if (obj != null) {
                    return obj
                }
                // Throwing instead of returning null matters under invokeAny in type 2: only a
                // task that completes without an exception can win, so a null return would end the
                // race with no country.
                throw IllegalStateException("no country.is")
            }
            1 -> {
                val normalizeCode = RegionDetector.normalizeCountry(RegionDetector.fetchText(3500, Hosts.http("ifconfig.co/country-iso", "https://ifconfig.co/country-iso")))
                if (normalizeCode != null) {
                    return normalizeCode
                }
                throw IllegalStateException("no ifconfig iso")
            }
            2 -> {
                var obj2: Any? = null
                // A fresh three-thread pool per call lets all three lookups run at once;
                // shutdownNow below interrupts any that are still running and frees the threads.
                val newFixedThreadPool = Executors.newFixedThreadPool(3, NamedThreadFactory(2))
                // the first of the three lookups to answer wins
                val listOfArgs = listOf(ProbeTask(6), ProbeTask(0), ProbeTask(1))
                // invokeAny returns the first successful result within 4000 ms. A timeout, all
                // three failing, or an interrupt lands in the catch and yields null, which
                // triggers the fallback.
                val it2 = try {
                    newFixedThreadPool.invokeAny(listOfArgs, 4000L, TimeUnit.MILLISECONDS)
                } catch (e: Throwable) {
                    null
                }
                newFixedThreadPool.shutdownNow()
                if (it2 != null) {
                    obj2 = it2
                }
                if (obj2 != null) {
                    return obj2
                }
                // Fallback when no lookup answered in time: a single query with a 2500 ms timeout,
                // whose normalized result may itself be null.
                return RegionDetector.normalizeCountry(RegionDetector.fetchText(2500, Hosts.http("ip-api.com/line/?fields=countryCode", "http://ip-api.com/line/?fields=countryCode")))
            }
            3 -> {
                // Unlike the other lookups, this branch returns null rather than throwing when the
                // trace has no location.
                val c = RegionDetector.parseTraceLocation(RegionDetector.fetchText(2500, Hosts.http("www.qualcomm.cn/cdn-cgi/trace", "https://www.qualcomm.cn/cdn-cgi/trace")))
                return c
            }
            4 -> {
                // Elapsed time runs until the response headers arrive, so it includes connection
                // setup.
                val currentTimeMillis = System.currentTimeMillis()
                var httpURLConnection: HttpURLConnection? = null
                try {
                    val httpURLConnection2 = URL(Hosts.http("everest/01_GEN.zip", "https://www.everestaudiobible.org/mp3/website/Everest_Audio_Bible_48k/01_GEN.zip")).openConnection() as HttpURLConnection
                    httpURLConnection2.setRequestMethod("HEAD")
                    httpURLConnection2.setConnectTimeout(3500)
                    httpURLConnection2.setReadTimeout(3500)
                    httpURLConnection2.setInstanceFollowRedirects(true)
                    httpURLConnection2.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/143.0.0.0 Mobile Safari/537.36")
                    httpURLConnection = httpURLConnection2
                    val responseCode = httpURLConnection2.getResponseCode()
                    val contentType = httpURLConnection2.getContentType()
                    var contentType2 = if (contentType == null) "" else contentType
                    val lowerCase = contentType2.lowercase(Locale.US)
                    val contentLengthLong = httpURLConnection2.getContentLengthLong()
                    val currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis
                    // Reachable only for a 2xx status, a non-HTML content type, and a length that
                    // is unknown (-1) or above 10000. For example, 200 with application/zip and
                    // length 5000 gives false, while the same response with length -1 gives true.
                    if (200 <= responseCode && responseCode < 300 && !lowerCase.contains("text/html", false) && (contentLengthLong < 0 || contentLengthLong > 10000)) {
                        bool = true
                    } else {
                        bool = false
                    }
                    return Pair(bool, currentTimeMillis2)
                } catch (e2: Throwable) {
                    Log.d("Region", "everest probe unreachable: ${e2.message}")
                    return Pair(false, null)
                } finally {
                    httpURLConnection?.disconnect()
                }
            }
            5 -> {
                val currentTimeMillis3 = System.currentTimeMillis()
                var httpURLConnection3: HttpURLConnection? = null
                try {
                    val httpURLConnection4 = URL(Hosts.http("consumer/speech/synthesize/readaloud/edge/v1", "https://speech.platform.bing.com/consumer/speech/synthesize/readaloud/edge/v1")).openConnection() as HttpURLConnection
                    httpURLConnection4.setRequestMethod("HEAD")
                    httpURLConnection4.setConnectTimeout(3500)
                    httpURLConnection4.setReadTimeout(3500)
                    // Redirects are not followed, so a 3xx answer comes back as is and, being
                    // outside the accepted status set, counts as unreachable.
                    httpURLConnection4.setInstanceFollowRedirects(false)
                    httpURLConnection4.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/143.0.0.0 Mobile Safari/537.36")
                    httpURLConnection3 = httpURLConnection4
                    val responseCode2 = httpURLConnection4.getResponseCode()
                    val contentType3 = httpURLConnection4.getContentType()
                    val lowerCase2 = (if (contentType3 == null) "" else contentType3).lowercase(Locale.US)
                    val headerField = httpURLConnection4.getHeaderField("X-MSEdge-Ref")
                    var zIsBlank = headerField != null && !headerField.isBlank()
                    val currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis3
                    // Statuses 400, 401, 404 and 426 count as reachable too; a response is ruled
                    // out by HTML without an X-MSEdge-Ref header. For example, 404 text/html with
                    // the header gives true, 404 text/html without it gives false, and 500 always
                    // gives false.
                    val contains = setOf(200, 400, 401, 404, 426).contains(responseCode2)
                    if (contains && (zIsBlank || !lowerCase2.contains("text/html", false))) {
                        bool = true
                    } else {
                        bool = false
                    }
                    return Pair(bool, currentTimeMillis4)
                } catch (e3: Throwable) {
                    Log.d("Region", "bing tts probe unreachable: ${e3.message}")
                    return Pair(false, null)
                } finally {
                    httpURLConnection3?.disconnect()
                }
            }
            else -> {
                // Default branch, used as probeType 6 in the type-2 race; it throws when the trace
                // has no location so that the race moves on.
                val value = RegionDetector.parseTraceLocation(RegionDetector.fetchText(3500, Hosts.http("www.cloudflare.com/cdn-cgi/trace", "https://www.cloudflare.com/cdn-cgi/trace")))
                if (value != null) {
                    return value
                }
                throw IllegalStateException("no cf loc")
            }
        }
    }
}
