/*
 * Sends one image-recognition log request to the image entry handler, describing the recognised
 * text, which screen it came from and how it was chosen; debug builds also write the same values
 * to DebugLog. Enum values travel as ordinals, so the constant order in each enum is part of the
 * request format.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FoodImageRecognitionLogging extends BaseEntity {

	public static FoodImageRecognitionLogging logImageRecognition(final Context context, String guid, String recognisedText, TextType recognisedTextType,
			int selectionIndex, ScreenType screenType, ActionType actionType) {
		final boolean isDebug = CounterApplication.isDebugBuild();
		if(isDebug) {
			final StringBuilder sbLtr = new StringBuilder();
			sbLtr.append("Guid: ").append(guid);
			sbLtr.append(", searchText: ").append(recognisedText);
			sbLtr.append(", textType: ").append(recognisedTextType.ordinal());
			sbLtr.append(", suggestionIndex: ").append(selectionIndex);
			sbLtr.append(", screenType: ").append(screenType.ordinal());
			sbLtr.append(", actionType: ").append(actionType.ordinal());

			DebugLog.log(FoodImageRecognitionLogging.class.getSimpleName(), sbLtr.toString());
		}
		FoodImageRecognitionLogging recognitionLogging = new FoodImageRecognitionLogging();
		List<String[]> params = new ArrayList<String[]>();
		params.add(new String[] { "Action", "log" });
		params.add(new String[] { "Guid", guid });
		params.add(new String[] { "Text", recognisedText });
		params.add(new String[] { "TextType", String.valueOf(recognisedTextType.ordinal()) });
		// Integer.MIN_VALUE means no selection index, and the Index parameter is then left out.
		if (selectionIndex != Integer.MIN_VALUE) {
			params.add(new String[] { "Index", String.valueOf(selectionIndex) });
		}
		params.add(new String[] { "Screen", String.valueOf(screenType.ordinal()) });
		// MANUAL sends no ActionType parameter; the other actions send their ordinal.
		if(ActionType.MANUAL != actionType) {
			params.add(new String[]{"ActionType", String.valueOf(actionType.ordinal())});
		}

		// The response string is discarded; the returned instance is the freshly built one with no
		// fields filled.
		BaseEntity.executeRequest(context, R.string.path_image_entry_handler, params.toArray(new String[][] {}));

		return recognitionLogging;
	}

	public enum ScreenType {
		POST_SCAN,
		SEARCH_RESULT
	}

	public enum TextType {
		SUGGESTED, ENTERED
	}

	public enum ActionType {
		TEXT, ARROW, MANUAL
	}
}
