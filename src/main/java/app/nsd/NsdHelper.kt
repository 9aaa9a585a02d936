/*
 * Runs DNS-SD discovery for a list of service types one after another and passes the resolved
 * services to a caller-supplied DiscoveryListener. start stores the listener and the type list,
 * then beginServiceDiscovery acquires a multicast lock and creates an NsdServiceDiscovery for the
 * type at serviceIndex. When that discovery finishes or fails, its callback releases the lock and
 * advances the index, then starts the next type or reports onDiscoveryStopped("") after the last
 * one. Each NsdServiceDiscovery stops itself on a timer and then resolves what it found on the
 * main thread. stop clears the type list and shuts down every discovery held in discoveries.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import logging.AppLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

class NsdHelper(context: Context) {
    private val nsdManager: NsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Set by start; startDiscovery returns without creating anything while this is null.
     */
    private var listener: NsdManager.DiscoveryListener? = null

    /**
     * Entries are added but never removed, so stop also calls shutdown on discoveries that have
     * already finished.
     */
    private val discoveries = ArrayList<NsdServiceDiscovery>()
    /**
     * Index into serviceList of the type being discovered; only the onFinished and onError
     * callbacks advance it.
     */
    private var serviceIndex = 0

    fun stop() {
        // Once the list is empty, any later finish or error callback finds size 0 not greater than
        // the index, so it reports stopped instead of starting another type.
        serviceList.clear()
        discoveries.forEach { it.shutdown() }
    }

    private fun beginServiceDiscovery(serviceType: String) {
        val multicastLock = wifiManager.createMulticastLock("multicastLock")
        // A reference-counted lock needs one release per acquire; here the single acquire is
        // matched by the release in whichever callback runs.
        multicastLock.setReferenceCounted(true)

        // Example with two types: the first fails, the index goes 0→1, and 2 > 1 starts the
        // second. When that one finishes, the index becomes 2 and 2 > 2 is false, so the caller
        // gets onDiscoveryStopped.
        val onError: (Int) -> Unit = { errorCode ->
            multicastLock.release()
            AppLogger.log("service $serviceType error code $errorCode")

            serviceIndex ++
            if (serviceList.size > serviceIndex) {
                beginServiceDiscovery(serviceList[serviceIndex])
            } else {
                listener?.onDiscoveryStopped("")
            }
        }

        val onFinished: () -> Unit = {
            AppLogger.log("finished service $serviceType")
            multicastLock.release()

            serviceIndex ++
            if (serviceList.size > serviceIndex) {
                beginServiceDiscovery(serviceList[serviceIndex])
            } else {
                listener?.onDiscoveryStopped("")
            }
        }

        multicastLock.acquire()

        startDiscovery(serviceType, onFinished, onError)
    }

    /**
     * Wraps one discoverServices call for a single service type and drives it through a timeout,
     * then resolution, then onFinished or onError.
     */
    class NsdServiceDiscovery(
        private val nsdManager: NsdManager,
        private val serviceType: String,
        private val discoveryListener: NsdManager.DiscoveryListener,
        private val onFinished: () -> Unit,
        private val onError: (Int) -> Unit,
    ) {
        private val job = SupervisorJob()
        /**
         * With a SupervisorJob, cancelChildren cancels the timer and resolve coroutines but keeps
         * the scope usable. Dispatchers.Main runs them on the main thread.
         */
        private val scope = CoroutineScope(Dispatchers.Main + job)

        private var resolveFailures = 0
        /**
         * Keyed by serviceName, so a service reported twice under the same name is kept once, as
         * its latest report.
         */
        private val foundServices = HashMap<String, NsdServiceInfo>()

        private val internalListener = object : NsdManager.DiscoveryListener {

            // Restarts the timeout after which discovery is stopped
            private fun scheduleTimeout(timeout: Int) {
                // Cancels the pending timeout so that only the newest one can stop discovery.
                job.cancelChildren()

                scope.launch {
                    delay(timeout.toLong())
                    this@NsdServiceDiscovery.stopNsdDiscovery()
                    job.cancelChildren()
                }
            }

            override fun onDiscoveryStarted(regType: String) {
                discoveryListener.onDiscoveryStarted(regType)
                // Allows 15 s for the first result. Each find at 98 resets the timer to 4 s, so
                // discovery stops 4 s after the last service is seen.
                scheduleTimeout(15000)
            }

            override fun onServiceFound(service: NsdServiceInfo) {
                AppLogger.log("onServiceFound $service")
                scheduleTimeout(4000)
                foundServices[service.serviceName] = service
            }

            override fun onServiceLost(service: NsdServiceInfo) {
                AppLogger.log("onServiceLost $service")
            }

            override fun onDiscoveryStopped(serviceType: String) {
                job.cancelChildren()

                // If nothing was found, the chain moves on at once; otherwise the found services
                // are resolved first.
                if (foundServices.isEmpty()) {
                    onFinished()
                } else {
                    scope.launch {
                        resolvePendingServices(onFinished)
                    }
                }
            }

            override fun onStartDiscoveryFailed(s: String, errorCode: Int) {
                try {
                    this@NsdServiceDiscovery.nsdManager.stopServiceDiscovery(this)
                } catch (e: Exception) {
                    Logger.CrashReporter.d(e)
                }

                onError(errorCode)
            }

            override fun onStopDiscoveryFailed(s: String, errorCode: Int) {
                try {
                    this@NsdServiceDiscovery.nsdManager.stopServiceDiscovery(this)
                } catch (e: Exception) {
                    Logger.CrashReporter.d(e)
                }

                onError(errorCode)
            }
        }

        /**
         * Each suspendCancellableCoroutine waits until its resolve callback resumes it, so only
         * one resolveService runs at a time. The finally block calls onFinished even if the
         * coroutine is cancelled, so the chain still advances.
         */
        private suspend fun resolvePendingServices(onFinished: () -> Unit) {
            try {
            foundServices.forEach { (_, nsdServiceInfo) ->
                suspendCancellableCoroutine<NsdServiceInfo> { cont ->
                    resolveService(nsdServiceInfo, object : NsdManager.ResolveListener {
                        override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                            resolveFailures++
                            if (resolveFailures > 50) {
                                this@NsdServiceDiscovery.stopNsdDiscovery()
                            }
                            // A failed resolution still resumes, so the loop goes on to the next
                            // service.
                            cont.resume(serviceInfo)
                        }

                        override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                            // Only services that resolve reach the caller's listener.
                            discoveryListener.onServiceFound(serviceInfo)
                            cont.resume(serviceInfo)
                        }
                    })
                }
            }

            } finally {
                onFinished()
            }
        }

        private fun stopNsdDiscovery() {
            try {
                nsdManager.stopServiceDiscovery(internalListener)
            } catch (e: Exception) {
                AppLogger.d(e)
            }
        }

        /**
         * Stops discovery and cancels any pending timer or resolve coroutine; exceptions are
         * logged and not rethrown.
         */
        fun shutdown() {
            try {
                stopNsdDiscovery()
                job.cancelChildren()
            } catch (e: Exception) {
                AppLogger.d(e)
            }
        }

        private fun resolveService(serviceInfo: NsdServiceInfo, resolveListener: NsdManager.ResolveListener) {
            nsdManager.resolveService(serviceInfo, resolveListener)
        }

        fun startDiscovery() {
            nsdManager.discoverServices(
                serviceType,
                NsdManager.PROTOCOL_DNS_SD,
                internalListener
            )
        }
    }

    private fun startDiscovery(serviceType: String, onFinished: () -> Unit, onError: (Int) -> Unit) {
        val listener = this.listener ?: return

        val nsdServiceDiscovery = NsdServiceDiscovery(
            nsdManager = nsdManager,
            serviceType = serviceType,
            discoveryListener = listener,
            onFinished = onFinished,
            onError = onError
        )

        nsdServiceDiscovery.startDiscovery()
        // Recorded so that stop can shut it down later.
        discoveries.add(nsdServiceDiscovery)
    }

    private val serviceList = ArrayList<String>()

    fun start(listener: NsdManager.DiscoveryListener, sshServiceType: List<String>) {
        this.listener = listener

        serviceList.clear()
        serviceList.addAll(sshServiceType)
        serviceIndex = 0

        // first() throws NoSuchElementException if the list is empty.
        beginServiceDiscovery(serviceList.first())
    }

    companion object {}
}
