// Stand-in for the directory web API that the app calls through ApiInterface (POST, JSON bodies,
// paths under /apis/v1/). It answers on 127.0.0.1 from a JSON data file and the request body, and
// keeps what it was sent so a test can read it back.
package com.velnoria.directory.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger

class DirectoryServer(dataJson: String = sampleData()) {

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val server = MockWebServer()

    @Volatile
    private var data: Data = parse(dataJson)

    val received = Received()

    /** Endpoints (e.g. "category") that answer 500, as a failing server would, until removed. */
    val failing: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Endpoints whose replies wait, as on a slow network, until [release] lets them go. */
    val held: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun release(name: String) {
        synchronized(held) {
            held.remove(name)
            (held as Object).notifyAll()
        }
    }

    /**
     * Starts on 127.0.0.1 on a free port and returns the base URL the app's ApiClient takes.
     */
    fun start(): String {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = reply(request)
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}$PREFIX"
    }

    fun shutdown() {
        server.shutdown()
    }

    /**
     * Replaces the data; later replies are computed from it.
     */
    fun load(dataJson: String) {
        data = parse(dataJson)
    }

    private fun reply(request: RecordedRequest): MockResponse {
        val path = (request.path ?: "").substringBefore('?')
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
        received.add(path, toMap(body))

        val name = path.removePrefix(PREFIX)
        if (!path.startsWith(PREFIX) || name !in ENDPOINTS) return MockResponse().setResponseCode(404)
        if (name in failing) return MockResponse().setResponseCode(500)
        synchronized(held) {
            while (name in held) (held as Object).wait()
        }
        return MockResponse()
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(compute(data, name, body)))
    }

    private fun compute(d: Data, name: String, body: JsonObject): Any {
        return when (name) {
            "category" -> category(d, body.int("page"))
            "prime_category" -> mapOf(
                "whatsapp_url" to d.whatsappUrl,
                "youtube_url" to d.youtubeUrl,
                "data" to d.categories.filter { it.prime }
                    .map { mapOf("id" to it.id, "category_name" to it.name, "feature_image" to it.image) })
            "directory" -> {
                val id = body.int("category_id")
                mapOf("data" to d.entries.filter { it.categoryId == id }.map { entry(d, it) })
            }
            "banner" -> banners(d.banners, body.int("category_id"))
            "big_banner" -> banners(d.bigBanners, body.int("category_id"))
            "searching" -> search(d, body.str("search_keyword").trim())
            "contact_regarding" -> mapOf("data" to d.contacts.map { mapOf("id" to it.first, "name" to it.second) })
            "login" -> {
                if (body.str("name").isBlank() || body.str("mobile").isBlank())
                    status(0, "Name and mobile number are required")
                else
                    status(1, "Login successful")
            }
            "fcm_update" -> status(1, "FCM id updated")
            "feedback" -> status(1, "Feedback submitted")
            "tracking" -> status(1, "Tracked")
            "force_update" -> mapOf("version_code" to d.versionCode)
            "left_sidebar" -> mapOf("about" to d.about)
            else -> throw IllegalStateException("no endpoint $name")
        }
    }

    private fun status(status: Int, message: String) = mapOf("status" to status, "message" to message)

    private fun category(d: Data, page: Int): Map<String, Any> {
        val count = d.categories.size
        val totalPages = (count + PAGE_SIZE - 1) / PAGE_SIZE
        val rows = when {
            page == 0 -> d.categories
            page > 0 -> d.categories.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
            else -> listOf()
        }
        return mapOf("total_pages" to totalPages, "data" to rows.map { c ->
            mapOf(
                "id" to c.id,
                "category_name" to c.name,
                "directory_count" to d.entries.count { it.categoryId == c.id }.toString(),
                "feature_image" to c.image,
                "last_page" to totalPages)
        })
    }

    private fun banners(list: List<Banner>, categoryId: Int) = mapOf("data" to list.filter { it.categoryId == categoryId }
        .map {
            mapOf(
                "category_id" to it.categoryId,
                "image" to it.image,
                "web_link" to it.webLink,
                "start_date" to it.startDate,
                "end_date" to it.endDate)
        })

    private fun entry(d: Data, e: Entry): MutableMap<String, Any> = linkedMapOf(
        "directory_id" to e.id,
        "directory_name" to e.name,
        "directory_description" to e.description,
        "directory_mobile" to e.mobile,
        "directory_link" to e.link,
        "directory_map_link" to e.mapLink,
        "category_id" to e.categoryId,
        "category_name" to (d.categories.firstOrNull { it.id == e.categoryId }?.name ?: ""),
        "image" to e.image,
        "is_featured" to e.featured,
        "start_date" to e.startDate,
        "end_date" to e.endDate)

    /**
     * Matches in data order, grouped by category in order of first match. A blank keyword matches
     * nothing.
     */
    private fun search(d: Data, keyword: String): Map<String, Any> {
        if (keyword.isEmpty()) return mapOf("data" to listOf<Any>())
        val groups = d.entries.filter { it.name.contains(keyword, true) }.groupBy { it.categoryId }
        val rows = groups.map { (categoryId, matches) ->
            if (matches.size == 1) {
                entry(d, matches[0]).apply { put("directory_count", 1) }
            } else {
                val c = d.categories.firstOrNull { it.id == categoryId }
                linkedMapOf<String, Any>(
                    "directory_id" to 0,
                    "directory_name" to "",
                    "directory_description" to "",
                    "directory_mobile" to "",
                    "directory_link" to "",
                    "directory_map_link" to "",
                    "category_id" to categoryId,
                    "category_name" to (c?.name ?: ""),
                    "image" to (c?.image ?: ""),
                    "is_featured" to 0,
                    "start_date" to matches[0].startDate,
                    "end_date" to matches[0].endDate,
                    "directory_count" to matches.size)
            }
        }
        return mapOf("data" to rows)
    }

    /**
     * What the server was sent, in order. Bodies are maps of the JSON body: whole numbers as Int
     * (or Long), other numbers as Double. Reads return copies.
     */
    class Received {
        data class Sent(val path: String, val body: Map<String, Any?>)

        private val lock = Any()
        private val all = ArrayList<Sent>()
        private val fcm = LinkedHashMap<String, String>()

        /** Every request, including unknown paths. */
        val requests: List<Sent> get() = synchronized(lock) { ArrayList(all) }

        /** Request paths as sent, e.g. "/apis/v1/category". */
        val paths: List<String> get() = requests.map { it.path }

        val logins: List<Map<String, Any?>> get() = bodies("login")
        val feedback: List<Map<String, Any?>> get() = bodies("feedback")
        val tracking: List<Map<String, Any?>> get() = bodies("tracking")

        /** mobile -> the last fcm_id that fcm_update sent for it. */
        val fcmIds: Map<String, String> get() = synchronized(lock) { LinkedHashMap(fcm) }

        fun bodies(endpoint: String): List<Map<String, Any?>> =
            requests.filter { it.path == PREFIX + endpoint }.map { it.body }

        fun clear() {
            synchronized(lock) {
                all.clear()
                fcm.clear()
            }
        }

        internal fun add(path: String, body: Map<String, Any?>) {
            synchronized(lock) {
                all.add(Sent(path, body))
                if (path == PREFIX + "fcm_update") {
                    fcm[body["mobile"]?.toString() ?: ""] = body["fcm_id"]?.toString() ?: ""
                }
            }
        }
    }

    private class Category(val id: Int, val name: String, val image: String, val prime: Boolean)

    private class Entry(
        val id: Int, val name: String, val description: String, val mobile: String,
        val link: String, val mapLink: String, val categoryId: Int, val image: String,
        val featured: Int, val startDate: String, val endDate: String)

    private class Banner(val categoryId: Int, val image: String, val webLink: String,
                         val startDate: String, val endDate: String)

    private class Data(
        val versionCode: Int, val about: String, val whatsappUrl: String, val youtubeUrl: String,
        val categories: List<Category>, val contacts: List<Pair<Int, String>>,
        val entries: List<Entry>, val banners: List<Banner>, val bigBanners: List<Banner>)

    companion object {
        const val PREFIX = "/apis/v1/"
        const val PAGE_SIZE = 10

        private val ENDPOINTS = setOf(
            "category", "prime_category", "directory", "banner", "big_banner", "searching",
            "contact_regarding", "feedback", "tracking", "login", "fcm_update", "force_update",
            "left_sidebar")

        /**
         * The sample data: stubs/api/sample-data.json from the working directory, or the file named
         * by the system property "directory.data".
         */
        fun sampleData(): String {
            val file = File(System.getProperty("directory.data") ?: "stubs/api/sample-data.json")
            require(file.isFile) { "no data file at ${file.absolutePath}" }
            return file.readText()
        }

        private fun parse(json: String): Data {
            val o = JsonParser().parse(json).asJsonObject
            val categories = o.list("categories").map {
                Category(it.int("id"), it.str("category_name"), it.str("feature_image"), it.flag("prime"))
            }
            val entries = o.list("entries").map {
                Entry(it.int("directory_id"), it.str("directory_name"), it.str("directory_description"),
                    it.str("directory_mobile"), it.str("directory_link"), it.str("directory_map_link"),
                    it.int("category_id"), it.str("image"), if (it.flag("is_featured")) 1 else 0,
                    it.str("start_date"), it.str("end_date"))
            }
            return Data(
                o.int("version_code"), o.str("about"), o.str("whatsapp_url"), o.str("youtube_url"),
                categories,
                o.list("contact_regarding").map { Pair(it.int("id"), it.str("name")) },
                entries,
                o.list("banners").map { banner(it) },
                o.list("big_banners").map { banner(it) })
        }

        private fun banner(o: JsonObject) =
            Banner(o.int("category_id"), o.str("image"), o.str("web_link"), o.str("start_date"), o.str("end_date"))

        private fun JsonObject.list(key: String): List<JsonObject> {
            val v = get(key)
            if (v == null || v.isJsonNull) return listOf()
            return v.asJsonArray.map { it.asJsonObject }
        }

        private fun JsonObject.str(key: String): String {
            val v = get(key)
            return if (v == null || v.isJsonNull) "" else v.asString
        }

        private fun JsonObject.int(key: String): Int = try {
            str(key).toDouble().toInt()
        } catch (e: NumberFormatException) {
            0
        }

        private fun JsonObject.flag(key: String): Boolean = str(key) == "true" || int(key) != 0

        private fun toMap(o: JsonObject): Map<String, Any?> =
            o.entrySet().associateTo(LinkedHashMap()) { it.key to toValue(it.value) }

        private fun toValue(e: JsonElement): Any? = when {
            e.isJsonNull -> null
            e.isJsonObject -> toMap(e.asJsonObject)
            e.isJsonArray -> e.asJsonArray.map { toValue(it) }
            e.asJsonPrimitive.isBoolean -> e.asBoolean
            e.asJsonPrimitive.isNumber -> {
                val n = e.asBigDecimal
                when {
                    n.stripTrailingZeros().scale() > 0 -> n.toDouble()
                    n.toLong().toBigDecimal().compareTo(n) != 0 -> n.toDouble()
                    n.toLong() in Int.MIN_VALUE..Int.MAX_VALUE -> n.toInt()
                    else -> n.toLong()
                }
            }
            else -> e.asString
        }
    }
}
