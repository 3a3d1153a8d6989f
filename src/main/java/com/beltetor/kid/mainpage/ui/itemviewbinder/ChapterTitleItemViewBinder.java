package com.beltetor.kid.mainpage.ui.itemviewbinder;

/**
 * The group titles of the chapter and playback lists, for example the unlock time.
 */
public class ChapterTitleItemViewBinder extends TitleItemViewBinder {
}
