/*
 * Bottom-sheet dialog that toggles voice recognition from one button and writes the recognized
 * text into an assistant input field. The view binding only exists between onCreateView and
 * onDestroyView, so every use goes through a null-safe call. voiceInputHelper must be assigned
 * before onViewCreated, where it first receives the text callback. isListening tracks the toggle
 * and is reset when recording permission has to be requested instead.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.VoiceInputHelper
import app.ui.binding.AssistantInputBinding
import kotlinx.coroutines.launch

class VoiceToTextBottomSheetDialog : InjectableVoiceToTextFragmentBase() {

    private var binding: AssistantInputBinding? = null
    private var isListening = false

    lateinit var voiceInputHelper: VoiceInputHelper

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AssistantInputBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the parent view's background transparent so only the inflated layout shows.
        val dv = view.parent as? View
        dv?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        voiceInputHelper.setOnTextChanged { text -> applyRecognizedText(text) }

        binding?.sendButton?.setOnClickListener { onMicClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        BottomSheetHelper().attachTo(dialog)
        return dialog
    }

    private fun applyRecognizedText(text: String) {
        binding?.assistantInput?.onExternalTextUpdate(text, shouldUpdateTextInInputField = true, lastText = "")
    }


    private fun onMicClicked(view: View) {
        // The flag flips before the branch. Example: when idle without permission it flips to
        // true, permission is requested and it falls back to false, so the next tap tries to start
        // again.
        val wasListening = isListening
        isListening = !isListening

        if (!wasListening) {
            if (voiceInputHelper.hasRecordAudioPermission()) {
                lifecycleScope.launch { voiceInputHelper.startListening() }
            } else {
                voiceInputHelper.requestRecordAudioPermission(requireActivity())
                isListening = false
            }
        } else {
            // A tap while listening stops recognition; the flag is already false from the flip
            // above.
            voiceInputHelper.stopListening()
        }
    }
}
