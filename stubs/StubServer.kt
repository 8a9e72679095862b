/*
 * Stand-in for the school's server, which can't be had here: a small working replacement on the JDK's
 * HTTP server, run in-process by the tests and the start. It loads the study materials from a JSON file,
 * serves the list (file paths made into URLs on this server), records views (a limited material loses
 * one remaining attempt, and one with none left is refused), deletes and renames materials, and serves
 * the files beside the JSON file that the rows point to.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(materials: File, port: Int = 8080) {
    val rows: JsonArray = JsonParser.parseString(materials.readText()).asJsonArray
    val requested = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            requested += path
            val form = exchange.requestBody.reader().readText().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val row = row(form["study_material_id"])
            val (status, body) = when (path) {
                "study_material_list" -> 200 to list().toString().toByteArray()
                "view_study_material" -> view(row)
                "delete_study_material" -> if (row != null && rows.remove(row)) ok() else missing()
                "edit_study_material" -> if (row != null) {
                    row.addProperty("studyMaterialName", form["study_material_name"])
                    ok()
                } else missing()
                else -> File(materials.parentFile, path).let { if (it.isFile) 200 to it.readBytes() else missing() }
            }
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun row(id: String?): JsonObject? = rows.map { it.asJsonObject }.find { it["studyMaterialId"].asString == id }

    fun stop() = server.stop(0)

    private fun list() = JsonArray().apply {
        for (row in rows) add(row.deepCopy().asJsonObject.apply {
            for (key in listOf("studyMaterialFile", "mStudyMaterialFileThumbnail")) {
                addProperty(key, "http://127.0.0.1:${server.address.port}/" + get(key).asString)
            }
        })
    }

    // "0" attempts means unlimited: the view is only recorded for a limited material
    private fun view(row: JsonObject?): Pair<Int, ByteArray> {
        if (row == null) return missing()
        if (row["studyMaterialAttempts"].asString == "0") return ok()
        val remaining = row["mRemainingAttempts"].asInt
        if (remaining == 0) return 403 to "no attempts left".toByteArray()
        row.addProperty("mRemainingAttempts", (remaining - 1).toString())
        return ok()
    }

    private fun ok() = 200 to "{}".toByteArray()

    private fun missing() = 404 to "not found".toByteArray()
}
