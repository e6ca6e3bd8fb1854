package com.velnoria.directory.ui.home

import androidx.viewpager.widget.ViewPager

/**
 * The home banner pager's listener; the dots follow the pager through the TabLayout.
 */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
