/*
 * Checks the rules for connecting, running commands and disconnecting in RouterSession, and the
 * profile cache in ProfilesManager, against the router started by RouterTest. Suspend calls run
 * through runBlocking. Between calls, the router's tables are edited inside synchronized(router)
 * to tell a fresh fetch from a cached answer. load() turns the callback loaders into a plain call
 * by idling the main looper until the callback has set its result.
 */
package com.example.skynet_tools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of RouterSession and ProfilesManager, against the router stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest : RouterTest() {

    /**
     * This returns the router's live list, so adding to it or clearing it changes what the router
     * serves.
     */
    private fun profiles() = synchronized(router) { router.table("/ip/hotspot/user/profile") }

    private fun load(reload: Boolean = false): List<String> {
        var result: List<String>? = null
        val context = RuntimeEnvironment.getApplication()
        if (reload) ProfilesManager.reloadProfiles(context) { result = it } else ProfilesManager.loadProfiles(context) { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun connectKeepsItsLiveConnectionAndDisconnectClosesIt() {
        // Before any login, a query gives null and does not throw.
        assertNull(runBlocking { RouterSession.safeExecute("/system/identity/print") })
        val first = login()!!
        // A second connect while connected returns the same connection object.
        assertSame(first, login())
        assertEquals("Skynet-Router", runBlocking { RouterSession.safeExecute("/system/identity/print") }!![0]["name"])
        RouterSession.disconnect()
        waitFor { RouterSession.apiConnection == null }
        assertFalse(first.isConnected)
        // After disconnect, a user command returns false.
        assertFalse(runBlocking { RouterSession.executeUserCommand("/ip/hotspot/user/set .id=*D disabled=yes") })
    }

    @Test
    fun commandsReconnectAfterADroppedConnection() {
        // The short timeout lets the dropped connection be noticed within about a second.
        login()!!.setTimeout(1000)
        router.dropConnections()
        // After the drop, safeExecute connects again and still returns the identity.
        assertEquals("Skynet-Router", runBlocking { RouterSession.safeExecute("/system/identity/print") }!![0]["name"])
        RouterSession.apiConnection!!.setTimeout(1000)
        router.dropConnections()
        assertTrue(runBlocking { RouterSession.executeUserCommand("/ip/hotspot/user/set .id=*D disabled=yes") })
        // The set took effect: the router now stores disabled as true for row *D.
        assertEquals("true", synchronized(router) { router.table("/ip/hotspot/user").single { it[".id"] == "*D" }["disabled"] })
        // An id the router does not have gives false even though the connection is working.
        assertFalse(runBlocking { RouterSession.executeUserCommand("/ip/hotspot/user/set .id=*999 disabled=yes") })
    }

    @Test
    fun commandsGiveUpWhenTheRouterStaysAway() {
        login()!!.setTimeout(1000)
        router.close()
        runBlocking(Dispatchers.IO) {
            // Both calls run at the same time on the IO dispatcher while the router is closed.
            // Each must end, with null and false.
            val query = async { RouterSession.safeExecute("/system/identity/print") }
            val command = async { RouterSession.executeUserCommand("/ip/hotspot/user/remove .id=*D") }
            assertNull(query.await())
            assertFalse(command.await())
        }
    }

    @Test
    fun profilesDropDefaultAreCachedAndReloaded() {
        login()
        // A profile named DEFAULT is left out of the list.
        synchronized(router) { profiles() += mutableMapOf(".id" to "*F0", "name" to "DEFAULT") }
        assertEquals(listOf("1-hour", "1-day"), load())
        synchronized(router) { profiles() += mutableMapOf(".id" to "*F1", "name" to "1-week") }
        // The second load comes from the cache, so 1-week only appears after a reload.
        assertEquals(listOf("1-hour", "1-day"), load())
        assertEquals(listOf("1-hour", "1-day", "1-week"), load(reload = true))
    }

    @Test
    fun profilesRetryWhileTheRouterAnswersNothingAndCacheAnEmptyList() {
        login()
        val saved = synchronized(router) { profiles().toList().also { profiles().clear() } }
        // An empty answer is cached too, so the next load stays empty even after the profiles come
        // back.
        assertEquals(emptyList<String>(), load())
        synchronized(router) { profiles() += saved }
        assertEquals(emptyList<String>(), load())

        synchronized(router) { profiles().clear() }
        var result: List<String>? = null
        // Reload keeps trying while the table is empty. Profiles restored after 1.5 s still arrive
        // in its result.
        ProfilesManager.reloadProfiles(RuntimeEnvironment.getApplication()) { result = it }
        Thread.sleep(1500)
        synchronized(router) { profiles() += saved }
        waitFor { result != null }
        assertEquals(listOf("1-hour", "1-day"), result)
    }
}
