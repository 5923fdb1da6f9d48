// Stand-in for the company's ASMX web service (ApiStrings.BASE_URL) and for Cloudinary's upload
// server (unsigned image uploads, served back at their secure_url), which cannot be had here: a small working replacement on the JDK's HTTP server that
// keeps its data in memory, seeded from seed.json beside this file. Every answer is a JSON object
// with "status", "message" and, for lists, "data"; anything it cannot do answers status false.
// Run alone: mvn -q -B compile exec:java -Dexec.mainClass=webservice.WebService -Dexec.classpathScope=compile
// (port 8080, or -Dwebservice.port=N)
package webservice

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WebService(seedFile: File = File(System.getProperty("webservice.seed", "stubs/webservice/seed.json"))) {
    private val seed = JSONObject(seedFile.readText())
    private val users = seed.getJSONArray("users")
    private val scans = seed.optJSONArray("scans") ?: JSONArray()
    private val suspected = seed.optJSONArray("suspected") ?: JSONArray()
    val queries = ArrayList<JSONObject>()
    private val files = HashMap<String, ByteArray>()
    private lateinit var server: HttpServer

    /** The app's BASE_URL for this server, e.g. http://127.0.0.1:8080/dttservice.asmx/ */
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/dttservice.asmx/"

    /** Cloudinary's upload prefix for this server. */
    val uploadPrefix get() = "http://127.0.0.1:${server.address.port}"

    fun start(port: Int = 0): WebService {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/dttservice.asmx/") { exchange -> answer(exchange) }
        server.createContext("/v1_1/") { exchange -> upload(exchange) }
        server.createContext("/files/") { exchange ->
            val file = synchronized(this) { files[exchange.requestURI.path] }
            // Files are served as image/jpeg whatever bytes were uploaded, whereas Cloudinary
            // delivers each in its own format.
            send(exchange, if (file == null) 404 else 200, file ?: ByteArray(0), "image/jpeg")
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val method = exchange.requestURI.path.substringAfterLast('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = body.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val reply = try {
            synchronized(this) { call(method, params) }
        } catch (e: Exception) {
            result(false, "Could not process $method: ${e.message}")
        }
        send(exchange, 200, reply.toString().toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Cloudinary's unsigned upload, as its SDK sends it: a multipart POST to
     * /v1_1/<cloud name>/image/upload with upload_preset and file. The file is kept and served
     * back at the secure_url of the answer.
     */
    private fun upload(exchange: HttpExchange) {
        val path = exchange.requestURI.path.split('/')
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: ""
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val fields = HashMap<String, String>()
        var file: ByteArray? = null
        if (boundary.isNotEmpty()) {
            for (part in body.split("--$boundary")) {
                val headers = part.substringBefore("\r\n\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                if (headers.contains("filename=")) file = value.toByteArray(Charsets.ISO_8859_1) else fields[name] = value
            }
        }
        // Any non-empty upload_preset is accepted here, whereas Cloudinary refuses a preset the
        // account does not have.
        if (path.size != 5 || path[4] != "upload" || file == null || fields["upload_preset"].isNullOrEmpty()) {
            val error = JSONObject().put("error", JSONObject().put("message", "Upload needs a file and an upload_preset"))
            send(exchange, 400, error.toString().toByteArray(), "application/json")
            return
        }
        // Public ids count up from suspected_1, whereas Cloudinary, given no public_id, generates
        // its own.
        val publicId = "suspected_" + synchronized(this) { files.size + 1 }
        val filePath = "/files/${path[2]}/${path[3]}/upload/$publicId.jpg"
        synchronized(this) { files[filePath] = file }
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${server.address.port}"
        val url = "http://$host$filePath"
        // Unlike Cloudinary's answer, this one has no width, height or signature. Its version is
        // fixed at 1, its format is always jpg whatever was sent, and its created_at lacks ISO
        // 8601's T and zone. Both url and secure_url are plain http, where Cloudinary's secure_url
        // is https.
        val reply = JSONObject().put("public_id", publicId).put("version", 1).put("format", "jpg")
            .put("resource_type", path[3]).put("type", "upload").put("bytes", file.size)
            .put("created_at", now()).put("url", url).put("secure_url", url)
        send(exchange, 200, reply.toString().toByteArray(), "application/json")
    }

    private fun call(method: String, p: Map<String, String>): JSONObject = when (method) {
        "UserLogin" -> {
            val user = rows(users).firstOrNull { it.getString("username") == need(p, "strUsername") && it.getString("password") == need(p, "strPassword") }
            if (user == null) result(false, "Invalid username or password")
            else result(true, "Login successful").put("data", JSONArray().put(publicUser(user)))
        }
        "GetUserForAdmin" -> {
            val company = need(p, "strCompanyid").toInt()
            list(rows(users).filter { it.getInt("companyid") == company }.map { publicUser(it) })
        }
        "SaveScanData" -> {
            val row = JSONObject().put("companyid", need(p, "strCompanyid").toInt())
                .put("deviceId", need(p, "strIoTDeviceId").toInt()).put("userid", p["userid"] ?: "")
                .put("Date", now())
            if (p.containsKey("strCount")) {
                val frames = listOf(need(p, "strTemp"), need(p, "strCount"))
                val temp = frames.first { it.startsWith("V") }
                val count = frames.first { it.startsWith("C") }
                row.put("Temp", decodeTemp(temp)).put("Abnormal", temp.startsWith("VA"))
                    .put("TotalCount", count.substring(1, 6).toInt()).put("AlertCount", count.substring(7).toInt())
            } else {
                row.put("Temp", need(p, "strTemp").toFloat().toString()).put("Abnormal", false)
                    .put("TotalCount", need(p, "strTotalCount").toInt()).put("AlertCount", need(p, "strAlertCount").toInt())
            }
            scans.put(row)
            result(true, "Scan data saved")
        }
        "GetScanReport" -> list(inRange(scans, p, "Date"))
        "SaveSuspectedData" -> {
            suspected.put(JSONObject().put("companyid", need(p, "strCompanyid").toInt())
                .put("deviceId", need(p, "strIoTDeviceId").toInt()).put("Temp", need(p, "strTemp"))
                .put("name", need(p, "strName")).put("age", need(p, "strAge").toInt())
                .put("gender", need(p, "strGender")).put("mobile", need(p, "strMobile"))
                .put("picurl", need(p, "strPicurl")).put("symptoms", p["strSymptoms"] ?: "")
                .put("suffering", p["strSuffering"] ?: "").put("int14days", p["str14days"] == "1")
                .put("interactwithcovid", p["strinteractwithcovid"] == "1")
                .put("healthworker", p["strhealthworker"] == "1").put("Enterdate", now()))
            result(true, "Suspected person saved")
        }
        "GetSuspectedReport" -> list(inRange(suspected, p, "Enterdate"))
        "GetQueryValue" -> {
            queries.add(JSONObject().put("value", need(p, "strQueryValue")).put("companyid", p["strCompanyid"] ?: "")
                .put("deviceId", p["strIoTDeviceId"] ?: ""))
            result(true, "Query value received")
        }
        else -> result(false, "Unknown method $method")
    }

    private fun need(p: Map<String, String>, name: String): String =
        p[name]?.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("missing $name")

    /** "VN965" is 96.5; a ":" stands for the tens digit 10: "VN:95" is 109.5. */
    private fun decodeTemp(frame: String) =
        if (frame.contains(":")) "10" + frame.substring(3, 4) + "." + frame.substring(4, 5)
        else frame.substring(2, 4) + "." + frame.substring(4, 5)

    private fun inRange(table: JSONArray, p: Map<String, String>, dateKey: String): List<JSONObject> {
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val from = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.parse(need(p, "strFromDate"))!!)
        val to = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.parse(need(p, "strToDate"))!!)
        val company = need(p, "strCompanyid").toInt()
        val device = need(p, "strDeviceId").toInt()
        return rows(table).filter {
            val date = it.getString(dateKey).substring(0, 10)
            it.getInt("companyid") == company && it.getInt("deviceId") == device && date >= from && date <= to
        }
    }

    private fun publicUser(user: JSONObject) = JSONObject(user.toString()).apply { remove("password"); remove("username") }

    private fun rows(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun list(rows: List<JSONObject>) = result(true, "${rows.size} records found").put("data", JSONArray(rows))

    private fun result(status: Boolean, message: String) = JSONObject().put("status", status).put("message", message)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val service = WebService().start(System.getProperty("webservice.port", "8080").toInt())
            println("Web service replacement at " + service.baseUrl + ", uploads at " + service.uploadPrefix)
        }
    }
}
