/*
 * Starts the pay confirmation screen the way an outside app would, with an explicit intent naming
 * its class, after checking that the manifest exports it. Tapping 确认 must finish the screen and
 * start the order screen, which is built from that intent once a price table is set. The order
 * screen's pay button must end in the unavailable-payment dialog while LoginHelper still reports
 * no VIP. A second confirmation is then cancelled, and it must finish without starting anything.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.payment.PaymentRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app opens the pay confirmation: 确认 goes on to the order, which is never paid; 取消 closes it. */
@RunWith(RobolectricTestRunner.class)
public class OpenPaymentOrderJobTest {
    @Test
    public void anotherAppOpensThePayConfirmationWhoseOrderIsNeverPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent().setClassName(app.getPackageName(), OpenPaymentOrderActivity.class.getName());
        // Reads the manifest entry through the package manager. Without the exported flag, a
        // launch from another app would be refused.
        assertTrue("other apps may start it", app.getPackageManager().getActivityInfo(ask.getComponent(), 0).exported);
        OpenPaymentOrderActivity confirm = Robolectric.buildActivity(OpenPaymentOrderActivity.class, ask).setup().get();
        // The button is located by its visible text in the decor view, through
        // VipGateJobTest.find, not by an id.
        VipGateJobTest.find(confirm.getWindow().getDecorView(), "确认").performClick();
        assertTrue(confirm.isFinishing());
        Intent order = shadowOf(app).getNextStartedActivity();
        // Prices are set before the order screen is built, so they are in place while its setup
        // runs.
        PaymentRequest.setPrices(new double[] {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120});
        PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, order).setup().get();
        assertEquals("开通会员", ((TextView) pay.findViewById(2131100061)).getText().toString());
        pay.findViewById(2131100316).performClick();
        assertNotNull(VipGateJobTest.dialogWith("支付服务暂不可用"));
        assertFalse(LoginHelper.getInstance().isVip());

        OpenPaymentOrderActivity again = Robolectric.buildActivity(OpenPaymentOrderActivity.class, ask).setup().get();
        VipGateJobTest.find(again.getWindow().getDecorView(), "取消").performClick();
        assertTrue(again.isFinishing());
        // Null shows the cancel path started no screen. The confirm path's intent was already
        // taken off the queue above, so it cannot be mistaken for one.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
