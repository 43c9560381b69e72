package com.beldalin.order.feature.shared.base;

import androidx.annotation.StringRes;

import com.beldalin.order.database.room.AppDatabase;
import com.beldalin.order.feature.shared.listener.DialogListener;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * What every screen offers its presenter. It is a Java interface, as the callers read the database
 * both as appDatabase and as getAppDatabase(), and the screens override showErrorDialog with a
 * String as well as with a String?.
 */
public interface BaseView extends MvpView {

    AppDatabase getAppDatabase();

    void showToast(String msg);

    void showToast(@StringRes int msg);

    void showMessagePop(String msg);

    void showMessagePop(@StringRes int msg);

    void showMessagePop(String msg, DialogListener listener);

    void showErrorDialog(String errorMsg);

    /**
     * Drops the user's data (the database and the preferences but for the FCM token and the
     * warehouse) and starts the app again from the launcher.
     */
    void clearAllDataAndRelaodApp();

    void hideLoading();
}
