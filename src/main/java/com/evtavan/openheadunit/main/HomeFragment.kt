/*
 * The car's home screen: the clock and date panel, the primary connection card with its action,
 * the bar of the other allowed transports with settings, apps and exit, four favourite slots and
 * the Car Wi-Fi box. renderHome rebuilds everything from one snapshot: HomePrimaryPolicy decides
 * the card and tiles from the allowed transports, the last connection, an attached USB phone, the
 * session and the Wi-Fi Direct stage; HomeWifiStatusPolicy decides the Wi-Fi line. The clock
 * ticks once a minute while the screen is shown. The favourite slots hold apps or shortcuts
 * (FavoriteAppsPolicy's encoding, under "favorite-apps"): a tap launches the slot's target, a tap
 * or long press on an empty slot picks one from the app drawer, and a long press on a filled slot
 * opens its actions (HomeActionDialog): change or remove. Home is the last page of a
 * HomePager; widget pages (HomePagesPolicy's plan, under "home-pages") stand before it: a long
 * press on home adds a page and opens the widget picker, each page hosts up to four app widgets
 * sized to their cells, and a long press on a widget removes it. While home is idle a one-time
 * hint (HomePagesHintView) tells that holding an empty spot on home adds a page.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.app.AlertDialog
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evtavan.openheadunit.App
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import unnamed.AppSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.provenCarPlayPhones
import unnamed.BackgroundTask
import unnamed.BluetoothDeviceChecks
import unnamed.ConnectionDecision
import unnamed.ConnectionMode2
import unnamed.DeviceList
import unnamed.Log4
import unnamed.ProfileInstallerAdapter
import unnamed.ConnectStage
import unnamed.DrawableStyle
import unnamed.HintCalloutFactory
import unnamed.HintConfig
import unnamed.HomePagesHintView
import unnamed.HomeUiHelper
import unnamed.HomeClickListener
import unnamed.HomeFragmentAction
import unnamed.ItemLongClickListener
import unnamed.ProjectionSession
import unnamed.ServiceContainer
import unnamed.WifiDirectState
import java.util.Date

class HomeFragment : Fragment() {

    lateinit var settings: AppSettings

    /** The last decision painted, read by MainActivity's pill to know whether home tells the stage. */
    var lastDecision: HomePrimaryPolicy.Decision? = null

    /** Whether the last render saw a live session; null before the first one. */
    var lastSessionActive: Boolean? = null

    /** Set while a card-text fit is posted and not yet run. */
    var cardFitPending = false

    /** The connection stage shown on the card, read from WifiDirectState on each render. */
    var stage: ConnectStage? = null

    var hasAttemptedAutoConnect = false
    var hasAttemptedSingleUsbAutoConnect = false

    /** Set by a tap on the card during the start-up countdown, which stops the sequence. */
    var autoConnectCancelled = false

    /** The projection session that connections run through. */
    val commManager: ProjectionSession
        get() = ServiceContainer.from(requireContext()).session

    private var wifiStatus: HomeWifiStatus? = null

    /** The pages: widget pages first, home last. */
    private var pager: HomePager? = null
    private var homePage: View? = null
    private var widgetHost: AppWidgetHost? = null

    /** The page and widget id waiting for the user's leave to bind the widget. */
    private var pendingBind: Pair<Int, Int>? = null
    private val bindWidget = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val (page, id) = pendingBind ?: return@registerForActivityResult
        pendingBind = null
        if (result.resultCode == android.app.Activity.RESULT_OK) addWidget(page, id) else widgetHost?.deleteAppWidgetId(id)
    }

    /** The favourite's action dialog while it shows. */
    var actionDialog: android.app.Dialog? = null

    /** The manufacturer phone picker (or its no-phone notice) while it shows, and whether its phones are loading. */
    var activeDialog: android.app.Dialog? = null
    var manufacturerPickerLoading = false

    /** The home pages hint while it shows. */
    var pagesHint: HomePagesHintView? = null

    private val clockHandler = Handler(Looper.getMainLooper())
    private val clockTick = object : Runnable {
        override fun run() {
            view?.let { renderInfoPanel(it) }
            clockHandler.postDelayed(this, 60_000L - System.currentTimeMillis() % 60_000L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = HomePager(requireContext())
        homePage = inflater.inflate(R.layout.fragment_home, pager, false)
        this.pager = pager
        return pager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settings = App.from(requireContext()).settings
        widgetHost = object : AppWidgetHost(requireContext().applicationContext, WIDGET_HOST_ID) {
            override fun onCreateView(context: android.content.Context, appWidgetId: Int, appWidget: AppWidgetProviderInfo?): AppWidgetHostView =
                HomeWidgetHostView(context)
        }
        renderPages()
        // The background picked in Customization; MainActivity is recreated when it changes.
        settings.customBackgroundPath?.let { android.graphics.BitmapFactory.decodeFile(it) }
            ?.let { view.background = android.graphics.drawable.BitmapDrawable(resources, it) }
        homePage?.findViewById<View>(R.id.main_buttons_container)?.setOnLongClickListener { addWidgetPage(); true }
        view.findViewById<View>(R.id.home_primary_action).setOnClickListener { onPrimaryAction() }
        view.findViewById<View>(R.id.usb_button).setOnClickListener { connect(HomePrimaryPolicy.Connection.USB) }
        view.findViewById<View>(R.id.wifi_button).setOnClickListener {
            connect(HomePrimaryPolicy.Connection.WIFI)
            // The helper's Nearby strategy: the user picks the phone that discovery finds.
            if (settings.connectionMode == ConnectionMode2.HELPER && settings.getStrategy() == unnamed.ConnectionStrategy.NEARBY_DEVICES) showNearbyDevicePicker()
        }
        view.findViewById<View>(R.id.self_mode_button).setOnClickListener { connect(HomePrimaryPolicy.Connection.SELF) }
        view.findViewById<View>(R.id.exit_button).setOnClickListener { requireActivity().finishAffinity() }
        view.findViewById<View>(R.id.sidebar_apps_button).setOnClickListener { openAppDrawer(null) }
        view.findViewById<View>(R.id.home_wifi).setOnClickListener { onWifiBoxClick() }
        wifiStatus = HomeWifiStatus(requireContext()) { renderHome() }
        FAVORITE_SLOT_IDS.indices.forEach { slot ->
            parentFragmentManager.setFragmentResultListener(favoritePickKey(slot), this) { _, result ->
                AppDrawerFragment.pickedTarget(result)?.let { placeFavorite(slot, it) }
            }
        }
        view.findViewById<View>(R.id.settings_button).setOnClickListener { startActivity(Intent(requireContext(), SettingsActivity::class.java)) }
        // Home re-renders whenever the service's connection flag, the connection stage, the session
        // state or the phone's network detail changes, while it is shown; in helper mode it tells
        // the Wi-Fi Direct group's network.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { watchConnectionFlag() }
                launch { watchConnectStage() }
                launch { watchConnectionDetail() }
                launch { watchSessionState() }
                launch { collectWifiDirectInfo(settings, view.findViewById(R.id.home_wifi_direct_info)) }
            }
        }
        // The start-up auto-connect sequence runs once per process, on the first home shown.
        if (!autoConnectRan && settings.isAutoConnectEnabled()) {
            autoConnectRan = true
            viewLifecycleOwner.lifecycleScope.launch { autoConnect(settings) }
        }
    }

    override fun onStart() {
        super.onStart()
        widgetHost?.startListening()
        wifiStatus?.let { status ->
            status.start()
            status.startAutoScan {
                HomeWifiStatusPolicy.shouldAutoScan(wifiBoxApplies(), status.facts(), status.isWaitingForHotspot, false)
            }
        }
    }

    override fun onStop() {
        wifiStatus?.stop()
        widgetHost?.stopListening()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        renderHome()
        clockHandler.post(clockTick)
        view?.post { maybeShowPagesHint() }
        if (pendingDriverSelector) {
            pendingDriverSelector = false
            showDriverSelector()
        }
    }

    override fun onPause() {
        clockHandler.removeCallbacks(clockTick)
        super.onPause()
    }

    /** The pages hint lies over the activity's content: it goes with home's view, and shows again when home is back. */
    override fun onDestroyView() {
        pagesHint?.let { (it.parent as? ViewGroup)?.removeView(it) }
        pagesHint = null
        super.onDestroyView()
    }

    /** The transports the user allowed on home. */
    private fun chosenConnections(): Set<HomePrimaryPolicy.Connection> = settings.getConnectionModes().toSet()

    private fun lastConnection(): HomePrimaryPolicy.Connection? = when (settings.getConnectionType()) {
        "usb" -> HomePrimaryPolicy.Connection.USB
        "wifi", "nearby" -> HomePrimaryPolicy.Connection.WIFI
        else -> null
    }

    private fun usbPhoneDetected(): Boolean {
        val usb = requireContext().getSystemService(Context.USB_SERVICE) as? UsbManager ?: return false
        return usb.deviceList.isNotEmpty()
    }

    /** Re-renders the whole home screen from the current state. */
    fun renderHome() {
        val root = view ?: return
        if (!isAdded) return
        stage = WifiDirectState.stateFlow.value as? ConnectStage
        val sessionActive = AapService.projectionActiveState.value
        val decision = HomePrimaryPolicy.decide(
            HomePrimaryPolicy.Input(
                chosen = chosenConnections(),
                lastConnection = lastConnection(),
                usbPhoneDetected = usbPhoneDetected(),
                sessionActive = sessionActive,
                reconnectTarget = null,
                wifiScanning = AapService.scanInProgress.value,
                sessionConnection = if (sessionActive) lastConnection() else null,
                stage = stage,
            )
        )
        lastDecision = decision
        val colors = homeStyle()
        renderInfoPanel(root)
        HomeUiHelper.updatePrimaryCard(requireContext(), root, settings, decision, null, 0, colors, null)
        HomeUiHelper.applyDriverBarStyle(requireContext(), root, colors)
        HomeUiHelper.updatePrimaryTiles(
            requireContext(), root, settings, HomePrimaryPolicy.barConnections(decision, chosenConnections(), false), colors, decision.tiles
        )
        renderWifiBox(root)
        renderFavorites(root)
    }

    /** The home palette for the theme mode the system asks for, as HomeUiHelper builds it. */
    fun homeStyle(): DrawableStyle {
        val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val mode = HomeThemePolicy.INSTANCE.resolve(AppTheme.SYSTEM, false, night)
        return HomeUiHelper.buildStyle(requireContext(), mode, HomeSurfaceOpacityPolicy.DEFAULT)
    }

    /** The four favourite slots, Empty where nothing is pinned. */
    fun favorites(): List<FavoriteTarget> =
        FavoriteAppsPolicy.INSTANCE.decode(settings.preferences.getString(KEY_FAVORITES, null) ?: "")

    /** Pins [target] into [slot] (clearing any other slot that held it) and shows the slots again. */
    fun placeFavorite(slot: Int, target: FavoriteTarget) {
        val placed = FavoriteAppsPolicy.INSTANCE.place(favorites(), slot, target)
        settings.preferences.edit().putString(KEY_FAVORITES, FavoriteAppsPolicy.INSTANCE.encode(placed)).apply()
        view?.let { renderFavorites(it) }
    }

    /** Each slot shows its target's label and app icon, or the add tile when it is empty. */
    private fun renderFavorites(root: View) {
        val slots = favorites()
        FAVORITE_SLOT_IDS.forEachIndexed { index, id ->
            val slot = root.findViewById<View>(id) ?: return@forEachIndexed
            val target = slots[index]
            val packageName = when (target) {
                is FavoriteTarget.App -> target.packageName
                is FavoriteTarget.Shortcut -> target.packageName
                else -> null
            }
            slot.findViewById<TextView>(R.id.favorite_label).text =
                if (packageName == null) getString(R.string.home_favorite_empty) else AppLauncher.INSTANCE.label(requireContext(), target)
            val icon = packageName?.let { runCatching { requireContext().packageManager.getApplicationIcon(it) }.getOrNull() }
            slot.findViewById<ImageView>(R.id.favorite_icon).apply {
                if (icon != null) setImageDrawable(icon) else setImageResource(R.drawable.ic_add_white)
            }
            HomeUiHelper.applyFavoriteTile(requireContext(), slot as ViewGroup, R.id.favorite_icon, R.id.favorite_label, packageName != null, homeStyle())
            slot.setOnClickListener(HomeClickListener(index, 1, this))
            slot.setOnLongClickListener(ItemLongClickListener(if (target is FavoriteTarget.Shortcut) 1 else 0, this, index))
        }
    }

    private fun pageWidgets(): List<List<Int>> =
        HomePagesPolicy.decode(settings.preferences.getString(KEY_PAGES, null) ?: "")

    private fun savePages(pages: List<List<Int>>) {
        settings.preferences.edit().putString(KEY_PAGES, HomePagesPolicy.encode(pages)).apply()
        renderPages()
    }

    /** Rebuilds the pager's pages from the plan and shows home, or the page [show] when given. */
    private fun renderPages(show: Int? = null) {
        val pager = pager ?: return
        val home = homePage ?: return
        val widgets = pageWidgets()
        pager.removeAllViews()
        val pages = HomePagesPolicy.pages(false, widgets.size)
        pages.forEach { page ->
            pager.addView(if (page.kind == HomePagesPolicy.Kind.WIDGETS) widgetPage(page.widgetPage, widgets[page.widgetPage]) else home)
        }
        pager.showPage(show ?: pages.indexOfFirst { it.kind == HomePagesPolicy.Kind.HOME }, false)
    }

    /** A widget page: one cell per hosted widget, then an add tile while there is room. */
    private fun widgetPage(page: Int, ids: List<Int>): View {
        val context = requireContext()
        val manager = AppWidgetManager.getInstance(context)
        val padding = resources.getDimensionPixelSize(R.dimen.home_gap)
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(padding, padding, padding, padding) }
        ids.forEach { id ->
            val info = manager.getAppWidgetInfo(id) ?: return@forEach
            val hosted = widgetHost!!.createView(context, id, info)
            (hosted as? HomeWidgetHostView)?.onLongPress = { removeWidget(id) }
            val cell = FrameLayout(context).apply { setPadding(padding, padding, padding, padding) }
            cell.addView(hosted, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            cell.addOnLayoutChangeListener(PageWidgetCellLayoutListener(hosted, padding))
            row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        if (ids.size < HomePagesPolicy.MAX_WIDGETS_PER_PAGE) {
            val add = layoutInflater.inflate(R.layout.item_home_widget_add, row, false)
            add.setOnClickListener { showWidgetPicker(page) }
            row.addView(add, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        return row
    }

    /** A long press on home: a new widget page goes in front, and the picker opens for it. */
    fun addWidgetPage() {
        val pages = pageWidgets()
        if (!HomePagesPolicy.canAddPage(false, pages.size)) return
        savePages(HomePagesPolicy.addPage(pages))
        pager?.showPage(0, true)
        showWidgetPicker(0)
    }

    /** Lists the installed widgets; the chosen one is bound (asking leave when needed) and hosted on [page]. */
    fun showWidgetPicker(page: Int) {
        val context = requireContext()
        val providers = HomeWidgets.providers(context)
        AlertDialog.Builder(context)
            .setTitle(R.string.home_widget_pick_title)
            .setAdapter(PickWidgetAdapter(context, providers, R.layout.item_widget_option)) { _, which ->
                val info = providers[which].info
                val id = widgetHost!!.allocateAppWidgetId()
                if (AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(id, info.provider)) {
                    addWidget(page, id)
                } else {
                    pendingBind = page to id
                    bindWidget.launch(
                        Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
                    )
                }
            }
            .show()
    }

    private fun addWidget(page: Int, id: Int) {
        val placed = HomePagesPolicy.addWidget(pageWidgets(), page, id)
        if (placed == null) {
            widgetHost?.deleteAppWidgetId(id)
            return
        }
        settings.preferences.edit().putString(KEY_PAGES, HomePagesPolicy.encode(placed)).apply()
        renderPages(page)
    }

    /** A long press on a hosted widget: it leaves its page and its id is given back. */
    private fun removeWidget(id: Int) {
        val page = pager?.currentPage
        widgetHost?.deleteAppWidgetId(id)
        settings.preferences.edit().putString(KEY_PAGES, HomePagesPolicy.encode(HomePagesPolicy.removeWidget(pageWidgets(), id))).apply()
        renderPages(page)
    }

    /**
     * Shows the home pages hint once, when HomePagesHintPolicy allows it: over the activity's
     * content, a card centred on the screen tells that holding an empty spot on home adds a page
     * of widgets. However it is closed, it counts as shown.
     */
    fun maybeShowPagesHint() {
        val host = activity?.findViewById<FrameLayout>(android.R.id.content) ?: return
        if (pagesHint != null || !isResumed || host.width == 0) return
        val pages = pageWidgets().size
        val show = HomePagesHintPolicy.shouldShow(
            HomePagesHintPolicy.Input(
                alreadyShown = settings.preferences.getBoolean(KEY_PAGES_HINT_SHOWN, false),
                launcherActive = true,
                widgetsSupported = requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS),
                widgetsOn = HomePagesPolicy.canAddPage(false, pages),
                connected = AapService.projectionActiveState.value,
                status = lastDecision?.status,
                bringUpRunning = AapService.scanInProgress.value,
                otherNoticeShowing = RenameNotice.INSTANCE.isShowing() || actionDialog?.isShowing == true,
                onMainPage = pager?.currentPage == HomePagesPolicy.pages(false, pages).size - 1,
            )
        )
        if (!show) return
        val density = resources.displayMetrics.density
        val config = HintConfig(false, true, false)
        val size = HintCalloutFactory.measureHintCallout(requireContext(), config, (320 * density).toInt(), true)
        val bounds = HomePagesHintPolicy.Box(0, 0, host.width, host.height)
        val callout = HomePagesHintPolicy.centredCallout(bounds, (16 * density).toInt(), listOf(size)).first
        lateinit var hint: HomePagesHintView
        hint = HomePagesHintView(requireContext(), null, callout, HomePagesHintPolicy.Side.BELOW, false, config) {
            host.removeView(hint)
            pagesHint = null
            settings.preferences.edit().putBoolean(KEY_PAGES_HINT_SHOWN, true).apply()
        }
        pagesHint = hint
        setupHint(host, hint)
    }

    /** A long press on a favourite slot: an empty one picks a target, a filled one shows its actions. */
    fun showFavoriteActions(slot: Int) {
        val target = favorites()[slot]
        if (target is FavoriteTarget.Empty) {
            pickFavorite(slot)
            return
        }
        val context = requireContext()
        val actions = listOf(
            HomeActionDialog.Action(getString(R.string.home_favorite_change), null, R.drawable.ic_apps_white, false, HomeFragmentAction(this, slot, 0)),
            HomeActionDialog.Action(getString(R.string.remove), null, R.drawable.ic_stop, true, HomeFragmentAction(this, slot, 1)),
        )
        actionDialog = HomeActionDialog.INSTANCE.show(context, AppLauncher.INSTANCE.label(context, target), actions, homeStyle())
    }

    /** Empties [slot] and shows the slots again. */
    fun removeFavorite(slot: Int) {
        val left = FavoriteAppsPolicy.INSTANCE.remove(favorites(), slot)
        settings.preferences.edit().putString(KEY_FAVORITES, FavoriteAppsPolicy.INSTANCE.encode(left)).apply()
        view?.let { renderFavorites(it) }
    }

    /** Opens the app drawer to pick the target of [slot]. */
    fun pickFavorite(slot: Int) = openAppDrawer(favoritePickKey(slot))

    private fun renderInfoPanel(root: View) {
        val now = Date()
        root.findViewById<TextView>(R.id.home_info_clock)?.text = DateFormat.getTimeFormat(requireContext()).format(now)
        root.findViewById<TextView>(R.id.home_info_date)?.text = DateFormat.getMediumDateFormat(requireContext()).format(now)
    }

    private fun visibleIf(b: Boolean) = if (b) View.VISIBLE else View.GONE

    /** Whether the Car Wi-Fi box applies: the automatic mode on the phone's hotspot. */
    private fun wifiBoxApplies(): Boolean =
        HomeWifiStatusPolicy.appliesTo(settings.connectionMode, settings.getStrategy())

    /**
     * The Car Wi-Fi box: the network the unit is joined to with its band and signal, that Wi-Fi is
     * off or not joined, and whether a scan or a wait for the hotspot is running.
     */
    private fun renderWifiBox(root: View) {
        val status = wifiStatus ?: return
        val line = HomeWifiStatusPolicy.line(true, wifiBoxApplies(), status.facts())
        val text = when (line.kind) {
            HomeWifiStatusPolicy.Kind.OFF -> getString(R.string.home_wifi_off)
            HomeWifiStatusPolicy.Kind.NOT_CONNECTED -> getString(
                when {
                    status.isWaitingForHotspot -> R.string.home_wifi_waiting
                    status.isScanning -> R.string.home_wifi_scanning
                    else -> R.string.home_wifi_not_connected
                }
            )
            else -> listOfNotNull(line.ssid, line.band?.let { getString(bandLabel(it)) }, line.signalPercent?.let { "$it%" })
                .joinToString(" · ")
        }
        root.findViewById<TextView>(R.id.home_wifi_line).text = text
        root.findViewById<View>(R.id.home_wifi).visibility = visibleIf(line.kind != HomeWifiStatusPolicy.Kind.HIDDEN)
    }

    /** A tap on the box: turn Wi-Fi on or scan, wait for the hotspot, then connect over Wi-Fi. */
    private fun onWifiBoxClick() {
        val status = wifiStatus ?: return
        val joined: () -> Unit = { connect(HomePrimaryPolicy.Connection.WIFI) }
        val timedOut: () -> Unit = { renderHome() }
        when (HomeWifiStatusPolicy.connectAction(status.facts(), false)) {
            HomeWifiStatusPolicy.ConnectAction.TURN_WIFI_ON_AND_WAIT -> {
                status.askToTurnWifiOn()
                status.waitForHotspot(false, joined, timedOut)
            }
            HomeWifiStatusPolicy.ConnectAction.SCAN_AND_WAIT -> status.waitForHotspot(true, joined, timedOut)
            HomeWifiStatusPolicy.ConnectAction.CONNECT -> joined()
        }
        renderHome()
    }

    private fun bandLabel(b: HomeWifiStatusPolicy.Band): Int = when (b) {
        HomeWifiStatusPolicy.Band.GHZ_2_4 -> R.string.home_wifi_band_2_4
        HomeWifiStatusPolicy.Band.GHZ_5 -> R.string.home_wifi_band_5
        HomeWifiStatusPolicy.Band.GHZ_6 -> R.string.home_wifi_band_6
    }

    private fun onPrimaryAction() {
        val d = lastDecision ?: return
        if (d.status == HomePrimaryPolicy.Status.ACTIVE_SESSION) {
            startActivity(Intent(requireContext(), com.evtavan.openheadunit.aap.AapProjectionActivity::class.java))
        } else {
            connect(d.primary)
        }
    }

    /** Brings up a transport: the service is told which one through its intent's action. */
    fun connect(connection: HomePrimaryPolicy.Connection) {
        val action = when (connection) {
            HomePrimaryPolicy.Connection.USB -> ACTION_CONNECT_USB
            HomePrimaryPolicy.Connection.WIFI -> ACTION_CONNECT_WIFI
            HomePrimaryPolicy.Connection.SELF -> ACTION_START_SELF_MODE
        }
        requireContext().startService(Intent(requireContext(), AapService::class.java).setAction(action))
    }

    /** Shows the app drawer over home; with a request key it picks an app for that key. */
    fun openAppDrawer(requestKey: String?) {
        val drawer = AppDrawerFragment()
        if (requestKey != null) drawer.arguments = AppDrawerFragment.pickActionArgs(requestKey)
        parentFragmentManager.beginTransaction().replace(id, drawer).addToBackStack("drawer").commit()
    }

    /** The transport the start-up sequence will try first. */
    fun autoConnectTarget(settings: AppSettings): HomePrimaryPolicy.Connection? =
        if (settings.isSingleUsbAutoConnectEnabled() && usbPhoneDetected()) HomePrimaryPolicy.Connection.USB else lastConnection()

    /**
     * Whether a Bluetooth phone is driven as CarPlay or Android Auto (ConnectionTypeDetector): the
     * enable flags first, then the known CarPlay MACs, then the phone's service UUIDs and name.
     */
    fun detectDriverPlatform(device: android.bluetooth.BluetoothDevice, settings: AppSettings, carPlayEnabled: Boolean, carPlayKnownMacs: Set<String>): unnamed.ProjectionType =
        unnamed.ConnectionTypeDetector.detectConnectionType(device.address, device.name, device.uuids?.map { it.uuid.toString() },
            carPlayKnownMacs, ArrayList(), carPlayEnabled, settings.isAndroidAutoEnabled())

    /**
     * The driver selector that a device switch asks for: the paired phones (DeviceList, within the
     * included and excluded devices) in NativeAaDeviceAdapter rows, with the last native and
     * CarPlay phones marked; a tap pokes the service with that phone. On an HCT unit in native mode
     * the manufacturer's picker shows instead. With no phone the service is poked anyway and a
     * notice tells to pair one.
     */
    fun showDriverSelector() {
        val context = requireContext()
        if (settings.connectionMode == ConnectionMode2.NATIVE && ProfileInstallerAdapter.evaluateRadio(context) == ConnectionDecision.HCT) {
            manufacturerPickerLoading = true
            val origin = requireView()
            viewLifecycleOwner.lifecycleScope.launch { showManufacturerPhoneSelector(origin, viewLifecycleOwner, context) }
            return
        }
        val cands = DeviceList.listBonded(context, settings.getIncludedDevices(), settings.getExcludedDevices())
        @Suppress("UNCHECKED_CAST")
        val phones = cands.phones as List<BluetoothDevice>
        if (phones.isEmpty()) {
            context.startService(Intent(context, AapService::class.java).setAction(ACTION_NATIVE_AA_POKE))
            activeDialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog).setTitle(R.string.switch_driver)
                .setMessage(R.string.hct_aa_no_paired_phone).setPositiveButton(android.R.string.ok, null).show()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val connectedMacs = (cands.connected as List<BluetoothDevice>).map { it.address }
        val carPlayEnabled = settings.preferences.getBoolean("carplay-native-enabled", false)
        val carPlayKnownMacs = provenCarPlayPhones(context)
        val carPlayLastMac = context.getSharedPreferences("carplay_wireless", Context.MODE_PRIVATE).getString("last_phone_bt", null) ?: ""
        val adapter = NativeAaDeviceAdapter(phones, cands, true, this, settings, carPlayEnabled, carPlayKnownMacs, connectedMacs.toSet(),
            phones.all { BluetoothDeviceChecks.isConnected(it) != null }, "", settings.getSavedDeviceAddress() ?: "", carPlayLastMac,
            context, R.layout.list_item_driver_device)
        activeDialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog).setTitle(R.string.switch_driver)
            .setAdapter(adapter) { _, which ->
                val phone = phones[which]
                val name = phone.name ?: phone.address
                if (detectDriverPlatform(phone, settings, carPlayEnabled, carPlayKnownMacs) == unnamed.ProjectionType.CARPLAY) connectToCarPlayDevice(phone.address, name)
                else connectToNativeDevice(phone.address, name, connectedMacs, true)
            }
            .setNegativeButton(android.R.string.cancel, null).show()
        (activity as? MainActivity)?.dismissSplashImmediately()
    }

    /** Asks the service to bring up native Android Auto with the phone [mac] as an explicit pick, as NativeAaLauncher pokes it. */
    fun connectToNativeDevice(mac: String, name: String, connectedMacs: List<String>, informService: Boolean) {
        Log4.i("HomeFragment: driver $name ($mac) picked, connected now: $connectedMacs")
        requireContext().startService(Intent(requireContext(), AapService::class.java).setAction(ACTION_NATIVE_AA_POKE)
            .putExtra("extra_mac", mac).putExtra("extra_explicit_pick", true))
    }

    /** Dials the CarPlay phone [mac] over Bluetooth iAP2 through the service's wireless CarPlay (BackgroundTask's explicit dial). */
    fun connectToCarPlayDevice(mac: String, name: String) {
        Log4.i("HomeFragment: CarPlay driver $name ($mac) picked")
        val manager = CarPlayNativeActivity.getWirelessSession() ?: return
        val server = manager.bluetoothProbe ?: return
        val adapter = BluetoothDeviceChecks.getAdapter(requireContext()) ?: return
        Thread(BackgroundTask(manager, server, adapter, mac, 0), "carplay-bt-dial").start()
    }

    /** Counts down on the card before the start-up sequence connects; a tap on the card cancels. */
    suspend fun countDownToAutoConnect(seconds: Int, target: HomePrimaryPolicy.Connection?) {
        val root = view ?: return
        val subtitle = root.findViewById<TextView>(R.id.home_primary_subtitle)
        root.findViewById<View>(R.id.home_primary_card).setOnClickListener { autoConnectCancelled = true }
        for (left in seconds downTo 1) {
            if (autoConnectCancelled) break
            subtitle.text = getString(R.string.home_auto_connect_countdown, left)
            subtitle.visibility = View.VISIBLE
            delay(1000L)
        }
        root.findViewById<View>(R.id.home_primary_card).setOnClickListener(null)
        renderHome()
    }

    /** With exactly one USB device attached, asks the service to bring it up. */
    suspend fun attemptSingleUsbAutoConnect(): Boolean {
        val usb = requireContext().getSystemService(Context.USB_SERVICE) as? UsbManager ?: return false
        if (!AutoConnectAttemptPolicy.INSTANCE.singleUsbShowsOverlay(usb.deviceList.size)) return false
        connect(HomePrimaryPolicy.Connection.USB)
        return true
    }

    /** Reconnects over the transport of the last session, when there was one. */
    suspend fun attemptAutoConnect(): Boolean {
        val last = lastConnection() ?: return false
        connect(last)
        return true
    }

    fun startSelfMode() = connect(HomePrimaryPolicy.Connection.SELF)

    /** Shows the first home page: the connection card. */
    fun showFirstPage(animate: Boolean) {
        pager?.showPage(HomePagesPolicy.pages(false, pageWidgets().size).size - 1, animate)
        view?.findViewById<View>(R.id.home_primary_card)?.requestFocus()
    }

    /** Fits the card texts to the card once it has a size. */
    fun fitCardText(root: View) {
        root.findViewById<View>(R.id.home_primary_card)?.requestLayout()
    }

    companion object {
        /** Lays the view out at width x height (MultiTaskRunnable's layout job). */
        @JvmStatic fun layoutView(fragment: HomeFragment, view: android.view.View, width: Int, height: Int) {
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
        }
        /** A confirm dialog's button: it closes and its action runs. */
        @JvmStatic
        fun onConditionDialogClick(action: Function0<*>, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            action.invoke()
        }

        /** A dialog cancelled by back or an outside tap runs its cancel action. */
        @JvmStatic
        fun onDialogCancelled(action: Function0<*>, dialog: DialogInterface) {
            action.invoke()
        }

        /** A home dialog's button closes it. */
        @JvmStatic
        fun onDialogClick(fragment: HomeFragment, dialog: DialogInterface, which: Int) = dialog.dismiss()

        /** The favourite slots, in FavoriteAppsPolicy's slot order. */
        private val FAVORITE_SLOT_IDS = intArrayOf(R.id.favorite_slot_1, R.id.favorite_slot_2, R.id.favorite_slot_3, R.id.favorite_slot_4)

        const val KEY_FAVORITES = "favorite-apps"

        /** The widget pages' plan, in HomePagesPolicy's encoding. */
        const val KEY_PAGES = "home-pages"

        /** Set once the home pages hint has been closed. */
        const val KEY_PAGES_HINT_SHOWN = "home-pages-hint-shown"

        private const val WIDGET_HOST_ID = 1024

        /** Lays the pages hint over the whole host; MessageTask kind 17 runs this too. */
        @JvmStatic
        fun setupHint(host: FrameLayout, hint: HomePagesHintView) =
            host.addView(hint, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        private fun favoritePickKey(slot: Int) = "favorite-slot-$slot"

        /** A tap on a favourite slot launches its target; an empty slot picks one instead. */
        @JvmStatic
        fun onItemClick(fragment: HomeFragment, slot: Int, view: View) {
            val target = fragment.favorites()[slot]
            if (target is FavoriteTarget.Empty) fragment.pickFavorite(slot)
            else AppLauncher.INSTANCE.launch(fragment.requireContext(), target)
        }

        /** A connection check from home starts that connection (ConditionSupplier kind 23). */
        @JvmStatic
        fun checkConnection(probe: unnamed.ConnectionProbe, fragment: HomeFragment): Any {
            fragment.connect(probe.connection)
            return Unit
        }

        /** The Wi-Fi status line changed: home is painted again (ConditionSupplier kind 24). */
        @JvmStatic
        fun applyWifiStatus(status: HomeWifiStatus, fragment: HomeFragment): Any {
            fragment.renderHome()
            return Unit
        }

        /** A tap on a page's marker shows that page. */
        @JvmStatic
        fun onPagerItemClick(pager: HomePager, page: Int, view: View) = pager.showPage(page, true)

        /** A long press on a slot holding an app (or nothing) shows its actions. */
        @JvmStatic
        fun onAppLongClick(fragment: HomeFragment, slot: Int, view: View): Boolean {
            fragment.showFavoriteActions(slot)
            return true
        }

        /** A long press on a slot holding a shortcut shows its actions. */
        @JvmStatic
        fun onShortcutLongClick(fragment: HomeFragment, slot: Int, view: View): Boolean {
            fragment.showFavoriteActions(slot)
            return true
        }

        const val ACTION_CONNECT_USB = "com.example.openheadunit.ACTION_CHECK_USB"
        const val ACTION_CONNECT_WIFI = "com.example.openheadunit.ACTION_START_WIRELESS"
        const val ACTION_START_SELF_MODE = "com.example.openheadunit.ACTION_START_SELF_MODE"
        const val ACTION_NATIVE_AA_POKE = "com.example.openheadunit.ACTION_NATIVE_AA_POKE"

        /** Set by a launch that asks home to start self mode at once. */
        @JvmField
        @Volatile
        var forceSelfModeLaunch = false

        /** Set once the start-up sequence has started self mode, so it runs once per process. */
        @JvmField
        @Volatile
        var hasAutoStarted = false

        /** Set once the start-up auto-connect sequence has run in this process. */
        @Volatile
        private var autoConnectRan = false

        /** Set by a launch that asks for the driver selector. */
        @JvmField
        @Volatile
        var pendingDriverSelector = false
    }
}
