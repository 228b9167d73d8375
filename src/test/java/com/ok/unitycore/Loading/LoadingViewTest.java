/*
 * Shows, updates and hides the loading dialog without idling the looper, so each step must act at
 * once. The TextView taken from the first dialog shows the new text after the second showLoading,
 * so that call reuses the dialog instead of building another. The default tip comes from
 * R.string.loading_tips.
 */
package com.ok.unitycore.Loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.gallefen.main.GameHarness;
import com.ok.unitycore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoadingViewTest extends GameHarness {

    @Test
    public void loadingDialogShowsItsTipAndHides() {
        LoadingView.showLoading(LoadingView.EType.Normal);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tipTextView);
        assertEquals(activity.getString(R.string.loading_tips), tip.getText().toString());

        LoadingView.showLoading(LoadingView.EType.Normal, "Saving");
        assertEquals("Saving", tip.getText().toString());

        LoadingView.hideLoading(LoadingView.EType.Normal);
        assertFalse(dialog.isShowing());
    }
}
