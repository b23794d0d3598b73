/*
 * Holds one LiveData, created as a SingleLiveEvent, through which sendDismiss publishes the shared
 * DismissEvent object to whoever observes getViewModel.
 */
package app.binding;

import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.cores.core_common_components.SingleLiveEvent;

import org.jetbrains.annotations.NotNull;

public final class ViewModelHolder {
    @NotNull
    private final MutableLiveData viewModel;

    /**
     * Uses setValue, so under LiveData rules it must be called on the main thread; every dismissal
     * publishes the same DismissEvent instance.
     */
    public final void sendDismiss() {
        this.viewModel.setValue(ViewModelHolder.ViewModelEvent.DismissEvent.instance);
    }

    @NotNull
    public final MutableLiveData getViewModel() {
        return this.viewModel;
    }

    public ViewModelHolder() {
        this.viewModel = new SingleLiveEvent();
    }

    public interface ViewModelEvent {
        public static final class DismissEvent implements ViewModelHolder.ViewModelEvent {
            @NotNull
            public static final ViewModelHolder.ViewModelEvent.DismissEvent instance = new ViewModelHolder.ViewModelEvent.DismissEvent();

            private DismissEvent() {
            }
        }
    }
}
