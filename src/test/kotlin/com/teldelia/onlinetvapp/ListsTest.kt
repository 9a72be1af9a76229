/*
 * Robolectric tests that drive the blacklist, my-lists and favourites screens through the drawer,
 * FAB, add dialogs and row popups, then compare the shown rows with the DAO contents. Screen tests
 * start MainActivity through launchMain and poll with waitUntil, because database work finishes
 * off the main thread and reaches the list only after the main looper runs. One test checks the
 * unique indexes directly on the DAOs. Another checks that open add dialogs do not come back after
 * the activity is recreated.
 */
package com.teldelia.onlinetvapp

import android.database.sqlite.SQLiteConstraintException
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.openDrawerItem
import com.teldelia.onlinetvapp.AppTestSupport.texts
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import com.teldelia.onlinetvapp.data.db.BlackListDao
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.MyListsDao
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.dialogs.AddBlItemDialog
import com.teldelia.onlinetvapp.dialogs.AddMyListsItemDialog
import com.teldelia.onlinetvapp.factory.getPluginNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/** Favourites, blacklist and my lists against the database, and its unique indexes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ListsTest {
    /**
     * The DAOs below cast this application to OnlineTvApp to reach its kodein container.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so kodein is asked for a DAO only when a test first uses it.
     */
    private val blDao by lazy { (app as OnlineTvApp).kodein.direct.instance<BlackListDao>() }
    private val myDao by lazy { (app as OnlineTvApp).kodein.direct.instance<MyListsDao>() }
    private val favDao by lazy { (app as OnlineTvApp).kodein.direct.instance<FavouriteListDao>() }

    /**
     * Blocks until the DAO call finishes on Dispatchers.IO. An exception thrown inside, such as
     * SQLiteConstraintException, reaches the caller, which is what assertThrows relies on.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Gives one string per row, with its visible texts joined by '/'; a row showing News 24 and
     * Viks gives "News 24/Viks". Only the RecyclerView's current children count.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { texts(getChildAt(it)).joinToString("/") }

    /** The open dialog of that class, wherever the screen showed it. */
    private fun <T : DialogFragment> MainActivity.dialog(cls: Class<T>): View {
        // Runs pending main-looper work first, so a dialog shown by the last click is attached.
        idle()
        // Also walks child fragment managers, because a dialog may belong to a fragment rather
        // than to the activity.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // single() fails the test when no such dialog is open, or more than one is.
        return all(supportFragmentManager).filterIsInstance(cls).single().requireView()
    }

    /** Picks edit or delete in the row's popup menu. */
    private fun RecyclerView.popup(row: Int, action: Int) {
        getChildAt(row).findViewById<View>(R.id.btn_contextMenu).performClick()
        // ShadowPopupMenu keeps the popup shown last, so its edit or delete item can be picked.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(action, 0)
    }

    /**
     * Adds two entries, changes the first one's provider, and deletes the second. After each step,
     * the list and blDao must agree in the same order.
     */
    @Test
    fun blacklistAddsEditsAndDeletesThroughFabAndPopup() {
        val main = launchMain().get()
        main.openDrawerItem(R.id.nav_bl)
        val list = main.findViewById<RecyclerView>(R.id.bl_rv)
        fun fill(name: String, provider: String) = main.dialog(AddBlItemDialog::class.java).run {
            findViewById<TextView>(R.id.et_bl_name).text = name
            // The provider is chosen by its index in getPluginNames, so this assumes the spinner
            // lists plugin names in that order.
            findViewById<Spinner>(R.id.spinner_bl_providers).setSelection(getPluginNames.indexOf(provider))
            findViewById<View>(R.id.buttonSaveBl).performClick()
        }
        fun agree(vararg rows: String) {
            // The database is read only after the list shows the rows, by which point the write
            // has finished.
            assertTrue(waitUntil { list.rows() == rows.toList() })
            assertEquals(rows.toList(), io { blDao.getAll() }.map { "${it.ch_name}/${it.provider_name}" })
        }
        MainActivity.fab.performClick()
        fill("News 24", "Viks")
        agree("News 24/Viks")
        MainActivity.fab.performClick()
        fill("Laugh TV", "Lime")
        agree("News 24/Viks", "Laugh TV/Lime")

        // Editing must prefill the name. Saving then replaces the provider in place, and the row
        // stays first.
        list.popup(0, R.id.edit)
        assertEquals("News 24", main.dialog(AddBlItemDialog::class.java).findViewById<TextView>(R.id.et_bl_name).text.toString())
        fill("News 24", "MediaBay")
        agree("News 24/MediaBay", "Laugh TV/Lime")
        list.popup(1, R.id.delete)
        agree("News 24/MediaBay")
    }

    /**
     * An empty name must be refused with an error on that field alone. The test then adds, edits
     * and deletes lists, and checks that an unchecked box is stored.
     */
    @Test
    fun myListsAddsEditsDeletesAndKeepsTheEnabledSwitchAndRefusesEmptyFields() {
        val main = launchMain().get()
        main.openDrawerItem(R.id.nav_mylists)
        val list = main.findViewById<RecyclerView>(R.id.rv_myList)
        fun fill(name: String, link: String) = main.dialog(AddMyListsItemDialog::class.java).run {
            findViewById<TextView>(R.id.et_listName).text = name
            findViewById<TextView>(R.id.et_listLink).text = link
            findViewById<View>(R.id.btn_add_list).performClick()
        }
        fun agree(vararg rows: String) {
            assertTrue(waitUntil { list.rows() == rows.toList() })
            assertEquals(rows.toList(), io { myDao.getAll() }.map { "${it.name}/${it.link}" })
        }
        MainActivity.fab.performClick()
        // The empty name keeps the dialog open, with error_empty_field on the name field and no
        // error on the link field.
        fill("", "http://h/a.m3u")
        val dialog = main.dialog(AddMyListsItemDialog::class.java)
        assertEquals(app.getString(R.string.error_empty_field), dialog.findViewById<TextView>(R.id.et_listName).error?.toString())
        assertEquals(null, dialog.findViewById<TextView>(R.id.et_listLink).error)
        fill("Home", "http://h/a.m3u")
        agree("Home/http://h/a.m3u")
        MainActivity.fab.performClick()
        fill("Farm", "http://h/b.m3u")
        agree("Home/http://h/a.m3u", "Farm/http://h/b.m3u")

        list.popup(1, R.id.edit)
        fill("Farm", "http://h/c.m3u")
        agree("Home/http://h/a.m3u", "Farm/http://h/c.m3u")
        list.popup(0, R.id.delete)
        agree("Farm/http://h/c.m3u")

        // The switch is written when the screen is left.
        list.getChildAt(0).findViewById<CheckBox>(R.id.chb_list_enabled).performClick()
        // Leaving the screen stores the unchecked box, so the database shows false only after this
        // step.
        main.openDrawerItem(R.id.nav_bl)
        assertTrue(waitUntil { io { myDao.getAll() }.map { "${it.name}/${it.isEnabled}" } == listOf("Farm/false") })
    }

    /**
     * Favourites inserted before launch must show on the first load. A click on a row removes it
     * from both the list and the table.
     */
    @Test
    fun aClickOnAFavouriteDeletesIt() {
        // The rows must appear in insertion order, as the next assertion expects.
        io { listOf("Nature HD", "Movie Plus").forEach { favDao.insert(FavouriteItem(null, it, "FreeTV", null)) } }
        val main = launchMain().get()
        main.openDrawerItem(R.id.nav_favorites)
        val list = main.findViewById<RecyclerView>(R.id.fav_rv)
        assertTrue(waitUntil { list.rows() == listOf("Nature HD/FreeTV", "Movie Plus/FreeTV") })
        list.getChildAt(0).performClick()
        assertTrue(waitUntil { list.rows() == listOf("Movie Plus/FreeTV") })
        assertEquals(listOf("Movie Plus"), io { favDao.getAll() }.map { it.ch_name })
        list.getChildAt(0).performClick()
        assertTrue(waitUntil { list.rows().isEmpty() && io { favDao.getAll() }.isEmpty() })
    }

    /**
     * Uses the DAOs alone. Name plus provider is unique in both tables, but favourites with a null
     * provider may repeat, since SQLite treats NULLs as distinct in a unique index.
     */
    @Test
    fun uniqueIndexesRejectADuplicateBlacklistPairButKeepFavouritesWithANullProvider() {
        io { blDao.insert(Blacklist(null, true, "News 24", "Viks")); blDao.insert(Blacklist(null, true, "News 24", "Lime")) }
        // Same pair as the first row. The same name with provider Lime was accepted above.
        assertThrows(SQLiteConstraintException::class.java) { io { blDao.insert(Blacklist(null, true, "News 24", "Viks")) } }
        assertEquals(2, io { blDao.getAll() }.size)

        io { repeat(2) { favDao.insert(FavouriteItem(null, "Town TV", null, null)) } }
        assertEquals(listOf(null, null), io { favDao.getAll() }.map { it.ch_provider })
        io { favDao.insert(FavouriteItem(null, "Town TV", "Home", null)) }
        // Once a provider is set, the same favourite pair is refused.
        assertThrows(SQLiteConstraintException::class.java) { io { favDao.insert(FavouriteItem(null, "Town TV", "Home", null)) } }
    }

    /**
     * For each add dialog: open it with the FAB, recreate the activity, and require that no
     * instance of that dialog remains.
     */
    @Test
    fun addDialogsOpenAcrossARotationAreClosedNotCrashed() {
        val controller = launchMain()
        for ((screen, cls) in listOf(R.id.nav_bl to AddBlItemDialog::class.java, R.id.nav_mylists to AddMyListsItemDialog::class.java)) {
            // Looks one level into the fragments' child managers, where these dialogs are shown.
            fun shown() = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { cls.isInstance(it) }
            controller.get().openDrawerItem(screen)
            MainActivity.fab.performClick()
            idle()
            assertTrue(shown())
            controller.recreate()
            idle()
            // After recreate, controller.get() returns the new activity, so this checks its
            // fragments.
            assertTrue(!shown())
        }
    }
}
