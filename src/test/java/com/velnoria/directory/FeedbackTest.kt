/*
 * Robolectric tests for the feedback form, opened by a directory screen's add-details button.
 * fill() types the three fields and submits, and pick() chooses a spinner option from the dialog
 * the spinner raises. The single request StandIn.server receives is then compared field by field.
 * Validation is checked in field order, and a spinner left unpicked sends 0.
 */
package com.velnoria.directory

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.velnoria.directory.utils.MySpinnerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun setUp() {
        StandIn.reset()
    }

    /** The feedback screen, opened by the Doctors directory's "Add details". */
    private fun open(): FeedbackActivity {
        openDirectory().findViewById<View>(R.id.btnAddDetails).performClick()
        return follow(FeedbackActivity::class.java)
    }

    /**
     * Sets all three fields and submits in one call; settle() follows the click so the assertions
     * see its effects.
     */
    private fun FeedbackActivity.fill(name: String, message: String, number: String) {
        findViewById<EditText>(R.id.edtName).setText(name)
        findViewById<EditText>(R.id.edtMeesage).setText(message)
        findViewById<EditText>(R.id.edtWhatsappNumber).setText(number)
        findViewById<View>(R.id.btnSubmit).performClick()
        settle()
    }

    private fun MySpinnerView.pick(position: Int) {
        performClick()
        // The spinner's choices appear in an androidx AlertDialog, and clicking an item in its
        // list makes the pick. The cast fails if the spinner shows any other dialog type.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(null, position, 0)
    }

    @Test
    fun feedbackSendsThePickedIdsAndClosesOnOkay() {
        val activity = open()
        val category = activity.findViewById<MySpinnerView>(R.id.spinnerCategory)
        // Position 3 shows "Schools" and is sent as category_id 4. Position 1 of the second
        // spinner is sent as request_id 2, so in both picks here the id sent is one more than the
        // list position.
        category.pick(3)
        assertEquals("Schools", category.text.toString())
        activity.findViewById<MySpinnerView>(R.id.spinnerContactRegarding).pick(1)
        activity.fill("Asha", "Please add my shop", "9811122233")

        val sent = StandIn.server.received.feedback.single()
        assertEquals(listOf("Asha", "9811122233", "Please add my shop", 4, 2),
            listOf(sent["name"], sent["mobile"], sent["remarks"], sent["category_id"], sent["request_id"]))
        // A successful send raises an alert whose positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun validationStopsAtTheFirstEmptyFieldAndUnpickedIdsStayZero() {
        val activity = open()
        // With every field empty only the name error is set and the message error stays null, so
        // validation stops at the first empty field.
        activity.fill("", "", "")
        assertEquals("Please enter name", activity.findViewById<EditText>(R.id.edtName).error)
        assertNull(activity.findViewById<EditText>(R.id.edtMeesage).error)
        activity.fill("Asha", "", "")
        assertEquals("Please enter message", activity.findViewById<EditText>(R.id.edtMeesage).error)
        activity.fill("Asha", "Hello", "")
        assertEquals("Please enter whats app number", activity.findViewById<EditText>(R.id.edtWhatsappNumber).error)
        // None of the three refused submits reached the server.
        assertTrue(StandIn.server.received.feedback.isEmpty())

        activity.fill("Asha", "Hello", "9811122233")
        val sent = StandIn.server.received.feedback.single()
        assertEquals(listOf(0, 0), listOf(sent["category_id"], sent["request_id"]))
    }
}
