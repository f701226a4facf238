/*
 * Drives the help screens under Robolectric and checks where each click leads. Hub and manual rows
 * either start a named activity or offer a chooser for a web page, and every back arrow finishes
 * its screen. The FAQ swaps its question list for one answer until back is pressed. The click
 * helper turns whatever a click started into one string, so a single assertEquals covers both
 * kinds of target.
 */
package com.dalvefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /** Clicks the view and names the activity it starts, or the page a chooser is offered for. */
    private static String click(Activity activity, int id) {
        // The click must start something: if it starts nothing, the next started intent is null
        // and the helper throws instead of returning.
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A chooser wraps the real intent in EXTRA_INTENT, so the page comes from the inner
        // intent's data; for example the video tutorials row yields its URL, not a class name.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
        }
        return intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void helpHubOpensItsScreensAndPages() {
        Activity hub = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        assertEquals(UserManualActivity.class.getName(), click(hub, R.id.rlUserManuals));
        assertEquals(VTISupportActivity.class.getName(), click(hub, R.id.rlVTISupport));
        assertEquals(FAQActivity.class.getName(), click(hub, R.id.rlFAQ));
        assertEquals("https://videos.example/tutorials", click(hub, R.id.rlVideoTutorials));
        assertEquals("https://shop.example/products/replacement-parts", click(hub, R.id.rlOrderSpareParts));
        hub.findViewById(R.id.ivBack).performClick();
        // isFinishing turns true once finish() has been called, so this shows the back arrow
        // closed the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void userManualOpensQuickStartAndThePdf() {
        Activity manual = Robolectric.buildActivity(UserManualActivity.class).setup().get();
        assertEquals(HelpActivity.class.getName(), click(manual, R.id.rlQuickStartGuide));
        assertEquals("https://manuals.example/files/user_manual.pdf", click(manual, R.id.rlUserManual));
        manual.findViewById(R.id.ivBack).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void faqShowsAnAnswerAndBackHidesItBeforeClosing() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        View list = faq.findViewById(R.id.scrollView);
        // Clicking the third question shows answer a3 in tvDetail and hides the whole scroll list.
        faq.findViewById(R.id.ll3).performClick();
        assertEquals(faq.getString(R.string.a3), text(faq, R.id.tvDetail));
        assertEquals(View.VISIBLE, faq.findViewById(R.id.tvDetail).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The key handler is expected to return false and yet leave the activity running: with an
        // answer open, back only brings the list back.
        assertFalse(faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(faq.isFinishing());

        faq.findViewById(R.id.ll9).performClick();
        assertEquals(faq.getString(R.string.a9), text(faq, R.id.tvDetail));
        // The back arrow follows the same two steps as the back key: first it closes the answer,
        // and only a second press finishes the screen.
        faq.findViewById(R.id.ivBack).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(faq.isFinishing());
        faq.findViewById(R.id.ivBack).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void quickStartAndSupportShowTheirTextAndCloseWithBack() {
        Activity guide = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Both screens put their text in a view with the same id, tvText, each from its own string
        // resource.
        assertEquals(guide.getString(R.string.quick_start_text), text(guide, R.id.tvText));
        guide.findViewById(R.id.ivBack).performClick();
        assertTrue(guide.isFinishing());

        Activity support = Robolectric.buildActivity(VTISupportActivity.class).setup().get();
        assertEquals(support.getString(R.string.support_text), text(support, R.id.tvText));
        support.findViewById(R.id.ivBack).performClick();
        assertTrue(support.isFinishing());
    }
}
