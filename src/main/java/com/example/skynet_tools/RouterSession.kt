/*
 * Holds one shared router API connection that connect creates and that safeExecute and
 * executeUserCommand reuse. The connection settings are kept in the object's fields so that
 * attemptReconnect can rebuild the connection from them after a command throws. The isConnected
 * flag is shared by all of these methods, and reconnectLock makes concurrent reconnects wait for
 * one another. disconnect closes the connection on a background IO scope, and restoreScope
 * recreates that scope when it is no longer active.
 */
package com.example.skynet_tools

import java.util.concurrent.atomic.AtomicBoolean
import javax.net.SocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import me.legrange.mikrotik.ApiConnection

object RouterSession {

    var routerIP: String = ""
    var routerPort: Int = 8728
    var username: String = ""
    var password: String = ""
    var routerName: String = ""

    var apiConnection: ApiConnection? = null

    /**
     * Any command failure clears this flag, so the next attemptReconnect really reconnects instead
     * of returning early.
     */
    internal val isConnected = AtomicBoolean(false)

    private var scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** سحب الاتصال */
    suspend fun connect(ip: String, port: Int, user: String, pass: String): ApiConnection? {
        routerIP = ip
        routerPort = port
        username = user
        password = pass

        // The settings are stored before this check, so a later reconnect uses them even when the
        // existing connection is reused.
        if (apiConnection != null && isConnected.get()) return apiConnection
        reconnectRouter()
        return apiConnection
    }

    /** قفل لمنع تداخل الأوامر */
    private val connectionLock = Mutex()

    private val commandLock = Mutex()

    private val reconnectLock = Mutex()

    /** دالة تنفيذ الأوامر الآمنة */
    suspend fun safeExecute(command: String): List<Map<String, Any>>? {
        connectionLock.withLock {
            repeat(2) {
                try {
                    // A null connection returns null at once, with no retry. Only a thrown
                    // exception leads to a reconnect and a second try, and if that try also
                    // throws, the method ends with null.
                    return apiConnection?.execute(command)
                } catch (_: Exception) {
                    isConnected.set(false)
                    attemptReconnect()
                }
            }
        }
        return null
    }

    /** تنفيذ أوامر مستخدم (Queue) + retry */
    suspend fun executeUserCommand(command: String): Boolean {
        commandLock.withLock {
            repeat(2) {
                try {
                    // Without a connection nothing is sent, and that is no success.
                    apiConnection?.execute(command) ?: return false
                    return true
                } catch (_: Exception) {
                    isConnected.set(false)
                    attemptReconnect()
                }
            }
        }
        return false
    }

    /** إعادة الاتصال مع retry */
    private suspend fun attemptReconnect(maxRetries: Int = 5, delayMillis: Long = 2000) {
        reconnectLock.withLock {
            // One reconnect at a time: a caller that waited here finds the connection already made
            // by the other and returns, so neither closes the other's new connection.
            repeat(maxRetries) {
                if (isConnected.get()) return
                try {
                    apiConnection?.close()
                } catch (_: Exception) {}

                // Each failed attempt waits delayMillis before the next one. With the defaults,
                // five failures add 10 seconds of delays on top of the connection timeouts, and
                // the method returns with isConnected still false.
                return@repeat try {
                    val conn = ApiConnection.connect(
                        SocketFactory.getDefault(),
                        routerIP,
                        routerPort,
                        5000
                    )
                    conn.login(username, password)
                    apiConnection = conn

                    isConnected.set(true)
                } catch (e: Exception) {
                    isConnected.set(false)
                    delay(delayMillis)
                }
            }
        }
    }

    /** إعادة اتصال أولية */
    private suspend fun reconnectRouter() {
        isConnected.set(false)
        attemptReconnect()
    }

    /* ---------------------------
              إغلاق الاتصال
       --------------------------- */

    fun disconnect() {
        // Closing runs asynchronously, so apiConnection may still be non-null right after
        // disconnect returns.
        scope.launch {
            try {
                apiConnection?.close()
                apiConnection = null
                isConnected.set(false)
            } catch (_: Exception) {}
        }
    }

    /* ---------------------------
          إعادة إنشاء الـ scope إذا لم يعد نشطاً
       --------------------------- */
    fun restoreScope() {
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        }
    }
}
