package com.selrobex.android.cores.core_entity.domain;

/**
 * Callbacks for screen lifecycle events and user actions. Implementers must supply every one.
 */
public interface ScreenEventListener {
    void onBack();

    void onClose();

    void onConfirm();

    void onDismiss();

    void onError();

    void onInit();

    void onInitLate();

    void onItemSelected();

    void onLoadMore();

    void onPause();

    void onRefresh();

    void onResumeAction();

    void onRetry();

    void onSaveState();

    void onStart();

    void onStop();
}
