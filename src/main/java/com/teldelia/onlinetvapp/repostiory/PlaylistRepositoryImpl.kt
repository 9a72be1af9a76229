/*
 * Stores generated playlists and their channel items through the DAOs and renders them back into
 * M3U lines. createDbPlaylist inserts a Playlist row holding the plugin names, a timestamp, the
 * item count and the LOR, agent and VLC flags, then inserts a copy of each item under the new id.
 * createM3U later reads those agent and VLC flags to decide how user agents are written.
 * updatePlaylistItem keeps the favourites table in step with an item's isInFav flag.
 */
package com.teldelia.onlinetvapp.repostiory

import androidx.lifecycle.LiveData
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.PlaylistDao
import com.teldelia.onlinetvapp.data.db.PlaylistItemDao
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.data.db.entity.Playlist
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class PlaylistRepositoryImpl(private val playlistDao: PlaylistDao,
    private val playlistItemDao: PlaylistItemDao,
    private val favouriteListDao: FavouriteListDao
)
{
    /**
     * Combined with Dispatchers.IO in getCoroutineContext; as a SupervisorJob, it lets a child
     * coroutine fail without cancelling its siblings.
     */
    private val job = SupervisorJob()
    fun updatePlaylistItem(item:PlaylistItem)
    {
        playlistItemDao.update(item)
        updateFavourites(item)
    }

    fun updateFavourites(item: PlaylistItem) {
        if(item.isInFav)
        {
            favouriteListDao.insert(FavouriteItem(null, item.chName, item.chProvider, item.chLogo, item.isInFav))
        }
        else
        {
            // Favourites are matched by channel name and provider, the same pair the insert above
            // copies.
            favouriteListDao.deleteItemWithProp(item.chName, item.chProvider)
        }
    }
    fun getCoroutineContext(): CoroutineContext {
        return Dispatchers.IO + job
    }
    /**
     * runBlocking holds the calling thread until every insert finishes, then yields the new
     * playlist id. Only the Playlist insert moves to Dispatchers.Default; the item inserts run on
     * the blocked thread.
     */
    fun createDbPlaylist(listPlugins: List<String>, chCollection: List<PlaylistItem>, withLOR: Boolean, withAgent: Boolean, withVLC: Boolean): Long = runBlocking {
        val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
            val playlistID = withContext(Dispatchers.Default) {
                playlistDao.insert(
                    Playlist(
                        null,
                        withLOR,
                        listPlugins.joinToString(" "),
                        sdf.format(Date()),
                        chCollection.size,
                        withAgent,
                        withVLC
                    )
                )
            }

            for (x in chCollection) {
                // Each copy gets a null id and the new playlistID, whatever ids the source items
                // carried.
                playlistItemDao.insert(
                    PlaylistItem(
                        null,
                        playlistID,
                        x.chName,
                        x.chLogo,
                        x.chGroup,
                        x.chUserAgent,
                        x.chLink,
                        x.chProvider
                    )
                )
            }

        playlistID
    }

    fun getPlaylists(): List<Playlist>
    {
        return playlistDao.getAll()
    }

    fun getPlaylist(id: Long): Playlist?
    {
        return playlistDao.getItem(id)
    }

    fun getM3UPlaylist(id: Long): List<String>
    {
        // An unknown id yields an empty list instead of an error.
        val playlist = playlistDao.getItem(id) ?: return emptyList()
        val items = playlistItemDao.findItemsForPlaylist(id)


        val m3u = arrayListOf<String>()

        m3u.add("#EXTM3U")
        return createM3U(items, playlist)
    }

    fun getLastPlaylist():List<String>?
    {
        val lastPlaylistItems = playlistItemDao.getLastPlaylistItems()
        // The playlist id comes from the first item, so an empty result gives null, and all items
        // are rendered with that one playlist's agent and VLC flags.
        val playlistId = lastPlaylistItems.firstOrNull()?.playlistId
        return if (playlistId != null)
            createM3U(lastPlaylistItems, playlistDao.getPlaylist(playlistId)!!)
        else null
    }

    fun getLastPlaylistItemsLiveData(): LiveData<List<PlaylistItem>>
    {
        return playlistItemDao.getLastPlaylistItemsLiveData()
    }

    /**
     * coroutineScope returns only after its children finish, so the Deferred handed back is
     * already complete.
     */
    suspend fun getLastPlaylistItemsAsync(): Deferred<List<PlaylistItem>> = coroutineScope {
        return@coroutineScope async {
            playlistItemDao.getLastPlaylistItems()
        }
    }

    fun getLastPlaylistItemsFromGroupLiveData(grp: String): LiveData<List<PlaylistItem>> = playlistItemDao.getLastPlaylistItemsWhereGroupLiveData(grp)


    fun getM3UFromAllPlaylists(): List<String>
    {
        val m3u = arrayListOf<String>()
        m3u.add("#EXTM3U")
        val playlists = playlistDao.getAll()
        if (playlists.any())
        {
            for (playlist in playlists)
            {
                // Each playlist's items are rendered with that playlist's own flags and appended
                // after the single #EXTM3U header; with no playlists only the header is returned.
                m3u += createM3U(playlistItemDao.findItemsForPlaylist(playlist.id!!), playlist)

            }
        }
        return m3u
    }

    fun deletePlaylist(id: Long)
    {
        playlistDao.deleteWithId(id)
    }

    fun truncateLists()
    {
        playlistDao.deleteAll()
    }

    /**
     * Emits one #EXTINF line per item, followed by its link lines. For example, group null, logo
     * "l.png" and name "News" give #EXTINF:-1 group-title="" tvg-logo="l.png",News.
     */
    private fun createM3U(items: List<PlaylistItem>, playlist: Playlist): List<String>
    {
        var m3uLines: List<String> = mutableListOf()



        for (item in items) {
            var header = "#EXTINF:-1 group-title=\"${item.chGroup ?: ""}\""
            if (item.chLogo!= null)
                header += " tvg-logo=\"${item.chLogo}\""

            m3uLines = m3uLines.plus(header + "," + item.chName)

            // The user agent is written only when the item has a non-empty one and the playlist
            // has withAgent set. With withVLC set, it goes in an #EXTVLCOPT line before the link;
            // otherwise it is appended to the link as |User-Agent="...".
            if (item.chUserAgent!= null && item.chUserAgent?.isNotEmpty() ==true && playlist.withAgent)
            {
                if (playlist.withVLC)
                {
                    m3uLines = m3uLines.plus("#EXTVLCOPT:http-user-agent=${item.chUserAgent}")
                    if (item.chLink!= null)
                        m3uLines = m3uLines.plus(item.chLink.toString())
                }
                else
                    m3uLines = m3uLines.plus("${item.chLink}|User-Agent=\"${item.chUserAgent}\"")
            }
            else
            {

                if (item.chLink!= null)
                    m3uLines = m3uLines.plus(item.chLink.toString())
            }
        }

        return m3uLines
    }
}
