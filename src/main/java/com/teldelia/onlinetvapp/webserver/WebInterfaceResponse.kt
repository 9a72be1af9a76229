package com.teldelia.onlinetvapp.webserver

import android.text.TextUtils

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl

import io.netty.handler.codec.http.DefaultHttpResponse

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class WebInterfaceResponse : KodeinAware, BaseServerHandler {
    override val kodein by closestKodein(OnlineTvApp.APP_CONTEXT)
    private val playlistRepository by instance<PlaylistRepositoryImpl>()
    private val header = "<!doctype html>\n<html lang=\"en\">\n  <head>\n    <meta charset=\"utf-8\">\n    <meta name=\"viewport\" content=\"width=device-width, shrink-to-fit=no\">\n    <link rel=\"stylesheet\" href=\"https://stackpath.bootstrapcdn.com/bootstrap/4.3.1/css/bootstrap.min.css\" integrity=\"sha384-ggOyR0iXCbMQv3Xipma34MD+dH/1fQ784/j6cY/iJTQUOhcWr7x9JvoRxT2MZw1T\" crossorigin=\"anonymous\">\n    <style>\n    body {\n    background-color: #1B1B1B;\n    }\n    </style>\n    <title>OnlineTvApp: Lists</title>\n  </head>\n  <body>\n  \n    </p>\n    <div class=\"container\">"
    private val footer = "\n    </div>\n  </body>\n</html>"

    private fun boolColor(flag: Boolean) = "<td class=\"${if (flag) "text-success" else "text-danger"}\">$flag</td>"

    fun handle(request: List<String>): DefaultHttpResponse {
        if (request.size > 1 && request[1].isNotEmpty())
            when {
                TextUtils.isDigitsOnly(request[1]) -> return returnList(request[1].toLong())
                request[1] == "last" -> return returnLastList()
                request[1] == "delete" -> {
                    playlistRepository.deletePlaylist(request[2].toLong())
                    return redirectResponse("/web")
                }
                request[1] == "truncate" -> {
                    playlistRepository.truncateLists()
                    return redirectResponse("/web")
                }
                request[1] == "all" -> return allListsToM3U()
                else -> return notFoundResponse()
            }
        else {
            return listFiles()
        }
    }

    private fun returnList(id: Long): DefaultHttpResponse {
        val playlist: List<String> = playlistRepository.getM3UPlaylist(id)

        return if (playlist.any()) playlistResponse(playlist) else notFoundResponse()
    }

    private fun returnLastList(): DefaultHttpResponse {
        return playlistRepository.getLastPlaylist()?.let {
            playlistResponse(it)
        } ?: notFoundResponse()
    }

    private fun playlistResponse(playlist: List<String>): DefaultHttpResponse {
        return defaultHttpResponse("#EXTM3U\n${playlist.joinToString(separator = "\n")}", attachmentName = "m3u", filename = "playlist.m3u")
    }

    private fun allListsToM3U(): DefaultHttpResponse {
        val playlist = playlistRepository.getM3UFromAllPlaylists()

        // The repository's list already starts with the #EXTM3U header.
        return if (playlist.size > 1) defaultHttpResponse(
            body = playlist.joinToString(separator = "\n"),
            attachmentName = "m3u",
            filename = "OTA_All.m3u"
        ) else notFoundResponse()
    }

    private fun listFiles(): DefaultHttpResponse {
        val myFiles = playlistRepository.getPlaylists()

        var tMyFiles = "<table class=\"table table-sm table-dark\">\n  <thead>\n    <tr>\n      <th scope=\"col\">#</th>\n      <th scope=\"col\">Plugins</th>\n      <th scope=\"col\">Created</th>\n      <th scope=\"col\">Channels</th>\n      <th scope=\"col\">LOR</th>\n      <th scope=\"col\">User-Agent</th>\n      <th scope=\"col\">VLC</th>\n      <th scope=\"col\">Link</th>\n      <th scope=\"col\">Action</th>\n    </tr>\n  </thead>\n  <tbody>"

        if (myFiles.any()) {
            myFiles.forEach {
                tMyFiles += """
                    <tr>
                    |<th scope="row">${it.id}</th>
                    |<td>${it.listPlugins}</td>
                    |<td>${it.listCreationDate}</td>
                    |<td>${it.listItemsCount}</td>
                    |${boolColor(it.isLOR)}
                    |${boolColor(it.withAgent)}
                    |${boolColor(it.withVLC)}
                    |<td><a href="/web/${it.id}">Download</a></td>
                    |<td><a href="/web/delete/${it.id}">Delete</a></td>
                    |</tr>
                """.trimMargin()
            }
        }

        val html = header + tMyFiles + "</tbody>\n</table>" + footer

        return defaultHttpResponse(html, attachmentName = "html")
    }
}
