/*
 * An empty subclass of the Android lifecycle ViewModel that adds no fields or methods.
 */
package com.beltetor.kid.mainpage.viewmodel;

import android.arch.lifecycle.ViewModel;

public class MainPageViewModel extends ViewModel {
}
