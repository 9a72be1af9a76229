/*
 * Writes a playlist's M3U lines, under a #EXTM3U header, to one fixed file in the public Downloads
 * directory. An IOException is only logged, so the caller is not told that the write failed.
 */
package com.teldelia.onlinetvapp.dummy

import android.os.Environment
import android.util.Log
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import java.io.File
import java.io.IOException

class FileUtils {
    /**
     * Writes the playlist as Downloads/playlist.m3u, replacing the file of an earlier playlist.
     */
    fun witeToStorage(playlistRepository: PlaylistRepositoryImpl, playlistId: Long) {
        try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            val lines = listOf("#EXTM3U") + playlistRepository.getM3UPlaylist(playlistId)
            // The postfix ends the file with a newline after the last line, so an empty playlist
            // still gives the header line.
            File(dir, "playlist.m3u").writeText(lines.joinToString("\n", postfix = "\n"))
        } catch (e: IOException) {
            Log.e("FileUtils", e.message.toString())
        }
    }
}
