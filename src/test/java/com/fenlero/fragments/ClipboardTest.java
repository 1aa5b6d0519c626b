/*
 * Checks the two ways Home takes a link from the clipboard: the Paste button, and a prompt shown
 * when the window gains focus. The static copy helper puts plain text on the system clipboard and
 * is also used by other Home tests.
 */
package com.fenlero.fragments;

import static com.fenlero.fragments.HomeTestSupport.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    static void copy(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Job 5: Paste puts the first link of the copied text into the field. */
    @Test
    public void pastePutsTheCopiedLinkInTheField() {
        MainActivity activity = HomeTestSupport.startMain().get();
        // The link sits between other words, so the field must receive only the extracted link,
        // not the whole clip.
        copy(activity, "Look at this " + LINK + " so calm");
        activity.findViewById(R.id.pasteButton).performClick();
        assertEquals(LINK, ((TextView) activity.findViewById(R.id.urlInput)).getText().toString());
    }

    /** Job 6: a copied link is offered once when the app comes to the front, and downloads. */
    @Test
    public void copiedLinkIsOfferedOnceWhenTheAppIsInFront() {
        ActivityController<MainActivity> controller = HomeTestSupport.startMain();
        String link = "https://www.tiktok.com/@kitchen.notes/video/7400000000000000002";
        copy(controller.get(), "Pancakes! " + link);
        // Gaining window focus is what makes Home read the clipboard; the looper is idled so the
        // prompt can be posted.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to download: " + link,
                ((TextView) prompt.findViewById(R.id.dialogMessage)).getText().toString());

        // Accepting the prompt asks for the post's info and opens the download sheet, whose author
        // name comes from that reply.
        prompt.findViewById(R.id.downloadButton).performClick();
        Dialog sheet = HomeTestSupport.awaitSheet();
        assertEquals("Kitchen Notes", ((TextView) sheet.findViewById(R.id.authorNickname)).getText().toString());
        sheet.dismiss();
        // Losing and regaining focus with the same clip must not prompt again, so the latest
        // dialog is still the dismissed sheet.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }
}
