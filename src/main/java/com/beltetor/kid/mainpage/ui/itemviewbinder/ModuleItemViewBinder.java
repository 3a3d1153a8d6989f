package com.beltetor.kid.mainpage.ui.itemviewbinder;

/**
 * The module names of the chapter detail list.
 */
public class ModuleItemViewBinder extends TitleItemViewBinder {
}
