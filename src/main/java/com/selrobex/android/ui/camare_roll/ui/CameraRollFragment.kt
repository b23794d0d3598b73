/*
 * Hosts the camera-roll screen. onViewCreated requests storage permission, initializes the view
 * model and then wires the router, presenter and ViewStateBinder to the binding, so each
 * view-state emission re-renders the screen. An album chosen in the dialog comes back through
 * albumResultReceiver, which selects it by index and reloads. Results for request code 456 either
 * finish the host activity or ask for storage permission again. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.camare_roll.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.camare_roll.routing.CameraRollRouter
import com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import databinding.FragmentCameraRollBinding
import kotlinx.coroutines.launch

class CameraRollFragment : AbstractPermissionsFragment(FragmentLayouts.cameraRoll()) {

    companion object {
        const val MAX_SPAN_COUNT = 8
        private const val MIN_SPAN_COUNT = 3
    }

    private var binding: FragmentCameraRollBinding? = null
    private var isExplanationRequired = false
    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread, where the view
     * model can be called directly. If "AlbumIndexKey" is absent, Bundle.getInt yields 0, which
     * selects the first album.
     */
    private val albumResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val index = resultData.getInt("AlbumIndexKey")
            cameraRollViewModel.selectAlbum(index)
            cameraRollViewModel.reload()
        }
    }

    /**
     * The value is cast on every read, so a ViewModel of another type from getViewModel would
     * throw ClassCastException here.
     */
    val cameraRollViewModel: CameraRollViewModel
        get() = getViewModel() as CameraRollViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCameraRollBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onResumeFragment() {
        // No resume action
    }

    override fun refreshData() {
        cameraRollViewModel.refresh()
    }

    override fun getViewModelClass() = CameraRollViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding avoids holding views after they are destroyed. The binding?.run in
        // onViewCreated then skips the wiring if it is null.
        binding = null
    }

    /**
     * This always reports the result as handled, whatever the codes are. Any exception thrown
     * while acting on the result is swallowed.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        super.handleActivityResult(requestCode, resultCode, data)

        try {
            if (activity != null) {
                // With request code 456, result 123 finishes the host activity and result 789
                // requests storage permission again. Any other combination does nothing.
                if (requestCode == 456
                    && resultCode == 123
                ) {
                    activity?.finish()
                } else if (requestCode == 456
                    && resultCode == 789
                ) {
                    AbstractPermissionsFragment.PermissionRequest.Storage.requestPermission(this);
                }
            }
        } catch (ex: Exception) {
            // Ignored
        }
        return true
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.FoodImageCapture
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Cancel
    }

    override fun shouldShowNavigation() = false

    override fun shouldShowToolbar() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Permission is requested before the view model is initialized. A denial is routed to
        // externalStoragePermissionDeniedAction.
        PermissionRequest.Storage.requestPermission(this)
        cameraRollViewModel.initialize(requireActivity())

        binding?.run {
            // The router registers its picker launcher and starts observing getAction() inside its
            // constructor. It is created here because that observation needs viewLifecycleOwner,
            // which exists only once the view is created.
            val router = CameraRollRouter(
                this@CameraRollFragment,
                albumResultReceiver,
                cameraRollViewModel.getAction()
            )
            val presenter = CameraRollPresenter(this, this@CameraRollFragment, cameraRollViewModel)
            val binder = ViewStateBinder(this, presenter, this@CameraRollFragment)
            // Each emission passes the whole view state to the binder.
            cameraRollViewModel.getViewState().observe(viewLifecycleOwner, Observer { viewState ->
                binder.bind(viewState)
            })
        }
    }

    override fun externalStoragePermissionDeniedAction(shouldShowExplanation: Boolean) {
        // The dialog is shown from a coroutine. Its bundle carries this fragment's storage result
        // receiver under a fixed key, and shouldShowExplanation is forwarded unchanged.
        launch {
            val bundle = Bundle().apply {
                putParcelable(
                    "result_receiver_external_storage_result_receiver",
                    getExternalStorageResultReceiver()
                )
            }
            PermissionRequest.Storage.showCustomPermissionDialog(
                this@CameraRollFragment,
                tag,
                bundle,
                shouldShowExplanation
            )
        }
    }

    override fun isExplanationRequiredState() = isExplanationRequired
}
