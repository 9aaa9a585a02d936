/*
 * Manages the terminal's tab strip for a pager of terminal pages, along with the quick-connect
 * button next to it. It colours tabs from a terminal colour scheme and gives each pager page a
 * custom tab view. The selected tab's option icon opens a popup menu whose choices clone,
 * recolour, rename or disconnect that page's session. The popup is kept in a single nullable
 * field, so at most one is open and a second tap closes it. The rename and colour dialogs write
 * straight to the page's connection and redraw the tabs.
 */
package app.terminal.tabs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager

import colorschemes.ColorSchemes
import colorschemes.TerminalColorScheme

import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.widget.ScrollableViewPager
import com.server.auditor.ssh.client.widget.TerminalTabLayout

import app.util.FeatureFlags
import app.util.SharedInstanceHolder
import app.util.ThemeUtils
import connectiontypes.ConnectionType
import terminal.ui.ColorSchemeAdapter
import terminal.ui.TerminalFragmentViewPagerAdapter
import com.valmenex.terminal.sessions.common.base.TerminalSession
import analytics.AnalyticsTracker

class TerminalTabsController(
    private val rootViewGroup: ViewGroup,
    private val pagerAdapter: TerminalFragmentViewPagerAdapter,
) {
    private val tabState = FeatureFlags()
    /**
     * Read once from theme attributes in init; refreshTabs uses them to colour tabs that are not
     * selected.
     */
    private val activeTextColor: Int
    private val inactiveTextColor: Int
    private var tabsLocked = false
    /**
     * These four labels are both the popup's visible text and the keys onTabMenuItemSelected
     * matches a chosen row against.
     */
    private val cloneLabel = rootViewGroup.context.getString(R.string.clone_tab)
    private val colorSchemeLabel = rootViewGroup.context.getString(R.string.chooseColorScheme)
    private val renameLabel = rootViewGroup.context.getString(R.string.change_page_title_menu_item)
    private val closeLabel = rootViewGroup.context.getString(R.string.close)
    /**
     * Set while a tab popup exists; the popup's dismiss listener clears it, so a null value means
     * no popup is open.
     */
    private var contextMenu: ListPopupWindow? = null

    /**
     * Carries no data; it is posted on each tap of a selected tab's option icon, before the popup
     * opens or closes.
     */
    class TabsChangedEvent

    init {
        activeTextColor = ThemeUtils.getThemeAttrData(
            rootViewGroup.context,
            R.attr.terminalTabTextColor
        )
        inactiveTextColor = ThemeUtils.getThemeAttrData(
            rootViewGroup.context,
            R.attr.terminalTabInactiveColor
        )
        // The quick-connect views are made visible first, so the check below can then hide them
        // along with the tabs.
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_layout).visibility = View.VISIBLE
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_shadow).visibility = View.VISIBLE

        // Tabs stay hidden only when both the tabs setting and the feature flag are off; either
        // one keeps them shown.
        if (!AppSettings.getInstance().isTabsEnabled() && !tabState.isFreeSnippetsAndTabsEnabled) {
            setTabsVisibility(View.GONE)
        }
    }

    fun applyColorSchemeToTabs(terminalColorScheme: TerminalColorScheme) {
        val tabs = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout)
        // Theme mode 0 picks the plain plus drawable, and any other mode picks the white one.
        val icon = when(AppSettings.getInstance().getThemeMode()) {
            0 -> R.drawable.ic_quick_connect_plus
            else -> R.drawable.ic_quick_connect_plus_white
        }
        // Only the selected tab is recoloured: its background takes the scheme's background colour
        // and its label and icon take the foreground colour.
        val selectedTextColor = terminalColorScheme.getBackgroundColor(-1)
        val unselectedTextColor = terminalColorScheme.getForegroundColor(-1, false)
        applyTabColors(tabs.selectedTabPosition, selectedTextColor, unselectedTextColor)
        setIconText(rootViewGroup.findViewById(R.id.terminal_quick_connect), icon)
    }

    /**
     * Does nothing if there is no tab at that position or the tab has no custom view yet, which is
     * the case until refreshTabs has run for it.
     */
    private fun applyTabColors(tabPosition: Int, tabColor: Int, tabTextColor: Int) {
        val tab = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getTabAt(tabPosition)
        if (tab != null) {
            val tabLayout = tab.customView
            if (tabLayout != null) {
                val terminalTabLayout = tabLayout.findViewById<TerminalTabLayout>(R.id.terminal_tab_layout)
                val tabLabel = terminalTabLayout.findViewById<TextView>(R.id.tab_label)
                val tabMenu = terminalTabLayout.findViewById<ImageView>(R.id.tab_option)
                terminalTabLayout.setTabColor(tabColor)
                tabMenu.imageTintList = ColorStateList.valueOf(tabTextColor)
                tabLabel.setTextColor(tabTextColor)
                tabMenu.setColorFilter(tabTextColor)
            }
        }
    }

    private fun setIconText(textView: TextView, icon: Int) {
        // Single placeholder character that the image span draws over
        val content = "g"
        val span = ImageSpan(rootViewGroup.context, icon)
        val spannableString = SpannableStringBuilder(content)
        // Covering index 0 to 1 with exclusive bounds puts the image over exactly the placeholder
        // character.
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Unlike attachViewPager, any exception from binding is printed and swallowed, so a failed
     * setup leaves the tabs unbound without crashing.
     */
    fun setupWithViewPager(pager: ViewPager) {
        try {
            val tabs = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout)
            tabs.setupWithViewPager(pager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshTabs() {
        val layoutInflater = LayoutInflater.from(rootViewGroup.context)

        // The first child of the TabLayout holds the individual tab views
        val slidingTabStrip = (
                rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getChildAt(0)
                        as? ViewGroup
                ) ?: return

        // Removes the strip's default padding so the custom tab views fill it edge to edge.
        slidingTabStrip.setPadding(0, 0, 0, 0)

        // A page just removed may still have its tab here (the pager tells of the change first):
        // only tabs with a page are set up.
        for (i in 0 until minOf(slidingTabStrip.childCount, pagerAdapter.count)) {
            val slidingTab = slidingTabStrip.getChildAt(i)
            val tab = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getTabAt(i)

            if (tab == null || slidingTab == null) continue

            // The tab's custom view is reused if it has one, so repeated refreshes only update
            // titles, listeners and colours on existing views.
            val customView = tab.customView
                ?: layoutInflater.inflate(
                    R.layout.tab_indicator_custom, slidingTabStrip,
                    false
                )
            tab.setCustomView(customView)

            if (customView != null) {
                val tabLayout = customView.findViewById<TerminalTabLayout>(R.id.terminal_tab_layout)
                val tabLabel = tabLayout.findViewById<TextView>(R.id.tab_label)
                val tabMenu = tabLayout.findViewById<ImageView>(R.id.tab_option)
                // Titles are read from the adapter each time, which is how a rename becomes
                // visible after refreshTabs.
                tabLabel.text = pagerAdapter.getPageTitle(i)

                // Only the selected tab's icon opens the menu. On any other tab, tapping the icon
                // just selects that tab, and the tab is drawn with the theme's label colour and
                // inactive background.
                if (tab.isSelected) {
                    tabMenu.setOnClickListener(createTabOptionClickListener(i, tabMenu))
                } else {
                    tabMenu.setOnClickListener { tab.select() }
                    tabMenu.setColorFilter(activeTextColor)
                    tabLabel.setTextColor(activeTextColor)
                    tabLayout.setTabColor(inactiveTextColor)
                }
            }
        }
    }

    private fun createTabOptionClickListener(position: Int, anchorView: View): View.OnClickListener {
        return View.OnClickListener {
            // Posted on every tap, including the tap that only closes an open popup.
            SharedInstanceHolder.getInstance().post(TabsChangedEvent())

            val fragment = pagerAdapter.getTerminalFragment(position) ?: return@OnClickListener
            val terminalSessionId = fragment.terminalSessionId

            // A tap while the popup is showing only closes it, so the icon opens and closes the
            // menu in turn.
            if (contextMenu?.isShowing == true) {
                contextMenu?.dismiss()
                return@OnClickListener
            }

            contextMenu = ListPopupWindow(rootViewGroup.context)
            contextMenu?.let {
                it.isModal = true
                // The item list is built per tap, so the clone entry follows the connection type
                // at that moment.
                val menuItems = buildTabMenuItems(fragment.connection?.type)
                val adapter = TabMenuAdapter(rootViewGroup.context, menuItems) { menuItemIndex ->
                    onTabMenuItemSelected(
                        terminalSessionId,
                        fragment.connection,
                        menuItems,
                        menuItemIndex,
                        position
                    )
                }

                it.anchorView = anchorView
                it.setContentWidth(rootViewGroup.context.resources.getDimension(R.dimen.tab_context_menu_width).toInt())
                it.setAdapter(adapter)
                // The listener removes itself and clears the field, so the next tap builds a fresh
                // popup.
                it.setOnDismissListener {
                    it.setOnDismissListener(null)
                    contextMenu = null
                }
                it.show()
            }
        }
    }

    private fun onTabMenuItemSelected(
        sessionId: Int,
        connection: Connection?,
        menuItems: List<String>,
        menuItemIndex: Int,
        position: Int
    ) {
        // Runs only while the popup still exists. dismiss fires the listener that nulls the field,
        // but the receiver here was already captured, so the steps below still run.
        contextMenu?.run {
            dismiss()

            val terminalSession: TerminalSession<*>? =
                SessionManager.getInstance().getTerminalSession(sessionId)
            // Matching by label rather than by index is needed because the index shifts. For a
            // serial connection the list is colour scheme, rename, close, so index 0 is the colour
            // scheme rather than clone.
            val menuItem = menuItems[menuItemIndex]

            if (menuItem == cloneLabel) {
                connection?.cloneConnection()?.let {
                    // The clone's UUID is cleared before it is queued as a new session, so it does
                    // not carry the source's identifier.
                    it.setUUID(null)
                    TerminalConnectionManager.enqueueStartTerminalSession(it)
                }
            } else if (menuItem == colorSchemeLabel) {
                // The colour dialog needs a live session to recolour, so nothing opens if the
                // manager has none for this id.
                terminalSession?.let { showColorSchemeDialog(it, position) }
            } else if (menuItem == renameLabel) {
                showRenameDialog(position)
            } else if (menuItem == closeLabel) {
                SessionManager.getInstance().disconnectTerminalSession(sessionId)
            }
        }
    }

    /**
     * Returns four labels, or three for serial connections, which get no clone entry; the other
     * three always keep this order.
     */
    private fun buildTabMenuItems(connectionType: ConnectionType?): List<String> {
        val menuItems = ArrayList<String>()
        if (connectionType !== ConnectionType.serial) {
            menuItems.add(cloneLabel)
        }

        menuItems.run {
            add(colorSchemeLabel)
            add(renameLabel)
            add(closeLabel)
        }

        return menuItems
    }

    private fun showRenameDialog(position: Int) {
        val terminalFragment = pagerAdapter.getTerminalFragment(position) ?: return
        val connection = terminalFragment.connection ?: return
        val builder = AlertDialog.Builder(rootViewGroup.context)
            .setTitle(
                HtmlCompat.fromHtml(
                    "<font color='#000000'>Change title</font>",
                    0
                )
            )

        val container = LayoutInflater.from(rootViewGroup.context)
            .inflate(
                R.layout.change_page_title_dialog, rootViewGroup,
                false
            )

        val editView = container.findViewById<EditText>(androidx.appcompat.R.id.text)
        // Appending rather than setting the text leaves the cursor after the current title, and
        // select-on-focus lets typing replace it all.
        editView.append(pagerAdapter.getPageTitle(position))
        editView.setSelectAllOnFocus(true)
        builder.setView(container)
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val newName = editView.text.toString()
            // On confirm the alias is updated in place, the notification for that connection id is
            // refreshed, and refreshTabs shows the new title.
            connection.alias = newName
            SessionManager.getInstance().updateNotification(connection.id.toInt())
            refreshTabs()
        }
        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
        // Buttons can only be fetched after show has created them, so their colour is set after
        // the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    private fun showColorSchemeDialog(terminalSession: TerminalSession<*>, position: Int) {
        val terminalFragment = pagerAdapter.getTerminalFragment(position) ?: return
        val connection = terminalFragment.connection ?: return

        val terminalView = terminalFragment.binding.terminalView
        // The scheme in effect when the dialog opened; Reset goes back to it, and it decides
        // whether Reset is enabled.
        val currentScheme = connection.colorScheme

        val builder = AlertDialog.Builder(rootViewGroup.context)
            .setTitle(R.string.chooseColorScheme)
        val colorPickerView =
            LayoutInflater.from(rootViewGroup.context)
                .inflate(R.layout.color_scheme_choose_dialog, rootViewGroup, false)
        val gridView = colorPickerView.findViewById<GridView>(R.id.scheme_grid_view)
        val colorSchemeAdapter = ColorSchemeAdapter(
            rootViewGroup.context,
            ColorSchemes.schemeNames.indexOf(currentScheme)
        )
        gridView.adapter = colorSchemeAdapter
        builder.setView(colorPickerView)
        // Picks are applied live as they are made, so this button only closes the dialog and the
        // last picked scheme stays in effect.
        builder.setNegativeButton(android.R.string.ok) { dialog: DialogInterface, _ ->
            dialog.cancel()
        }
        // A null listener here and a click listener attached in onShowListener mean pressing Reset
        // does not close the dialog.
        builder.setNeutralButton(R.string.reset, null)
        val dialog = builder.create()
        dialog.setOnShowListener {
            val resetButton = (it as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL)
            // Reset restores the scheme the connection had when the dialog opened
            resetButton.setOnClickListener {
                colorSchemeAdapter.setSelectedPosition(ColorSchemes.schemeNames.indexOf(currentScheme))
                connection.colorScheme = currentScheme
                val newColorScheme = ColorSchemes.fromName(connection.colorScheme)
                terminalSession.emulator.setColorScheme(newColorScheme)
                applyColorSchemeToTabs(newColorScheme)
                terminalView.postInvalidate()
                colorSchemeAdapter.notifyDataSetChanged()
                resetButton.isEnabled = false
            }

            // Each pick updates the grid highlight, the connection, the session's emulator and the
            // tab colours, then redraws the terminal view and records the new scheme name.
            gridView.setOnItemClickListener { _, _, position, _ ->
                colorSchemeAdapter.setSelectedPosition(position)
                connection.colorScheme = ColorSchemes.schemeNames[position]
                val newColorScheme = ColorSchemes.fromName(connection.colorScheme)
                terminalSession.emulator.setColorScheme(newColorScheme)
                applyColorSchemeToTabs(newColorScheme)
                terminalView.postInvalidate()
                colorSchemeAdapter.notifyDataSetChanged()
                AnalyticsTracker.getInstance()
                    .trackColorSchemeChanged(connection.colorScheme)
                // Reset is enabled only while the picked scheme differs from the opening one.
                // Picking the original scheme again disables it.
                resetButton.isEnabled = ColorSchemes.schemeNames[position] != currentScheme
            }
            // Reset starts disabled because nothing has changed when the dialog first appears.
            resetButton.isEnabled = false
        }
        dialog.show()
    }

    /**
     * Applies one visibility value to the tab background, the tab layout and both quick-connect
     * views together.
     */
    fun setTabsVisibility(visibility: Int) {
        rootViewGroup.findViewById<View>(R.id.tabs_background_view)
            .visibility = visibility
        rootViewGroup.findViewById<View>(R.id.terminal_tab_layout)
            .visibility = visibility
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_shadow)
            .visibility = visibility
        rootViewGroup
            .findViewById<View>(R.id.terminal_quick_connect_layout).visibility = visibility
    }

    fun setQuickConnectClickListener(onAddClickListener: View.OnClickListener) {
        rootViewGroup.findViewById<KeyTextView>(R.id.terminal_quick_connect)
            .setOnClickListener(onAddClickListener)
    }

    fun attachViewPager(pager: ScrollableViewPager) {
        rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).setupWithViewPager(pager)
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    fun setTabsLocked(locked: Boolean) {
        tabsLocked = locked
    }

    fun getTabsLocked(): Boolean {
        return tabsLocked
    }

    /**
     * Only selects the tab at this position; an out-of-range position gives a null tab and nothing
     * happens.
     */
    fun closeTab(position: Int) {
        val tab = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getTabAt(position)
        tab?.select()
    }
}
